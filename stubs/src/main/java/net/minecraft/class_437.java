// Stand-in for Minecraft's Screen (class_437): its widgets, focus, and the pointer and keys that it
// hands on to them. Escape closes it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 implements class_4068 {
	protected final class_2561 field_22785;
	public int field_22789;
	public int field_22790;
	protected class_310 field_22787;
	protected class_327 field_22793;

	private final List<class_364> children = new ArrayList<>();
	private final List<class_4068> drawables = new ArrayList<>();
	private class_364 focused;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	/** Called by the client when the screen opens: sets its size and builds it anew. */
	public final void method_25423(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_22789 = width;
		this.field_22790 = height;
		method_37067();
		method_25426();
	}

	protected void method_25426() {
	}

	protected void method_37067() {
		children.clear();
		drawables.clear();
		focused = null;
	}

	protected <T extends class_364 & class_4068> T method_37063(T child) {
		children.add(child);
		drawables.add(child);
		return child;
	}

	protected void method_48265(class_364 element) {
		setFocused(element);
	}

	private void setFocused(class_364 element) {
		if (focused != null) focused.setFocused(false);
		focused = element;
		if (element != null) element.setFocused(true);
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}

	public boolean method_25422() {
		return true;
	}

	public boolean method_25421() {
		return true;
	}

	public static boolean method_25442() {
		class_310 client = class_310.method_1551();
		// Reads the flag that class_310.click sets for one click, not the live keyboard state that
		// Minecraft checks.
		return client != null && client.shiftDown;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_4068 drawable : List.copyOf(drawables)) {
			drawable.method_25394(context, mouseX, mouseY, delta);
		}
	}

	public boolean method_25402(double mouseX, double mouseY, int button) {
		for (class_364 child : List.copyOf(children)) {
			if (child.method_25402(mouseX, mouseY, button)) {
				// Starts no drag, unlike Minecraft, so drags reach the focused child for any
				// button.
				setFocused(child);
				return true;
			}
		}
		return false;
	}

	public boolean method_25406(double mouseX, double mouseY, int button) {
		return focused != null && focused.method_25406(mouseX, mouseY, button);
	}

	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		return focused != null && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
	}

	public boolean method_25400(char chr, int modifiers) {
		return focused != null && focused.method_25400(chr, modifiers);
	}

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == 256 && method_25422()) {
			method_25419();
			return true;
		}
		// Tab and arrow keys move no focus here, unlike Minecraft's screen.
		return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
	}
}
