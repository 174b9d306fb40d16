// Stand-in for Minecraft's TextFieldWidget (class_342): one line of text that a focused, editable
// field takes typed characters into and Backspace deletes from.
package net.minecraft;

public class class_342 extends class_339 {
	private final class_327 textRenderer;
	private String text = "";
	private int maxLength = 32;
	private boolean editable = true;

	public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
		this.textRenderer = textRenderer;
	}

	public void method_1880(int maxLength) {
		this.maxLength = maxLength;
		if (text.length() > maxLength) text = text.substring(0, maxLength);
	}

	public void method_1852(String text) {
		this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	public String method_1882() {
		return text;
	}

	public void method_1888(boolean editable) {
		this.editable = editable;
	}

	private boolean isActive() {
		return field_22764 && focused && editable;
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		// Only control characters and 127 are refused, while Minecraft's field also refuses '§'.
		if (!isActive() || chr < ' ' || chr == 127) return false;
		// No cursor here: typing appends and Backspace cuts the last character, while Minecraft
		// edits at the cursor.
		if (text.length() < maxLength) text += chr;
		return true;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (!isActive() || keyCode != 259) return false;
		if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
		return true;
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		int x = method_46426();
		int y = method_46427();
		context.method_25294(x, y, x + method_25368(), y + method_25364(), focused ? 0xFFFFFFFF : 0xFFA0A0A0);
		context.method_25294(x + 1, y + 1, x + method_25368() - 1, y + method_25364() - 1, 0xFF000000);
		context.method_27535(textRenderer, class_2561.method_43470(text), x + 4, y + (method_25364() - 8) / 2, editable ? 0xFFE0E0E0 : 0xFF707070);
	}
}
