// Stand-in for Minecraft's ButtonWidget (class_4185): a framed, labelled button; dimmed while inactive.
package net.minecraft;

import java.util.function.Supplier;

public class class_4185 extends class_339 {
	public static final class_7841 field_40754 = Supplier::get;

	protected final class_4241 onPress;
	protected final class_7841 narrationSupplier;

	protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narrationSupplier) {
		super(x, y, width, height, message);
		this.onPress = onPress;
		this.narrationSupplier = narrationSupplier;
	}

	public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	@Override
	protected void onClick() {
		onPress.onPress(this);
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		int x = method_46426();
		int y = method_46427();
		int right = x + method_25368();
		int bottom = y + method_25364();
		// Flat rectangles replace Minecraft's button sprites, and only hovering highlights, while
		// Minecraft also highlights a focused button.
		boolean hovered = field_22763 && isHovered(mouseX, mouseY);
		context.method_25294(x, y, right, bottom, hovered ? 0xFFFFFFFF : 0xFF000000);
		context.method_25294(x + 1, y + 1, right - 1, bottom - 1, field_22763 ? 0xFF6F6F6F : 0xFF2E2E2E);
		class_327 font = class_310.method_1551().field_1772;
		context.method_27534(font, method_25369(), x + method_25368() / 2, y + (method_25364() - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
	}

	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public interface class_7841 {
		class_2561 createNarrationMessage(Supplier<class_2561> textSupplier);
	}

	public static class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		class_7840(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public class_7840 method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(x, y, width, height, message, onPress, field_40754);
		}
	}
}
