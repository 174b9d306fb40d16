// Stand-in for Minecraft's ClickableWidget (class_339): a rectangle with a message that the left
// button presses while it is active and visible.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final class_2561 message;
	public boolean field_22763 = true;
	public boolean field_22764 = true;
	protected boolean focused;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public int method_46426() {
		return x;
	}

	public int method_46427() {
		return y;
	}

	public int method_25368() {
		return width;
	}

	public int method_25364() {
		return height;
	}

	public class_2561 method_25369() {
		return message;
	}

	@Override
	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	@Override
	public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		if (field_22764) method_48579(context, mouseX, mouseY, delta);
	}

	protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

	protected boolean isHovered(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (!field_22763 || !field_22764 || button != 0 || !isHovered(mouseX, mouseY)) return false;
		// No click sound plays here, unlike Minecraft, which plays one before onClick.
		onClick();
		return true;
	}

	protected void onClick() {
	}
}
