package ru.teldenex.cma.gui.widgets;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Кнопка с иконкой-спрайтом.
 * Используем нативный фон кнопки Minecraft, а спрайт рисуем поверх.
 */
public class IconButtonWidget extends class_4185 {
	private final class_2960 icon;

	public IconButtonWidget(int x, int y, int width, int height, class_2561 message, class_2960 icon, class_4185.class_4241 onPress) {
		super(x, y, width, height, message, onPress, field_40754);
		this.icon = icon;
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		// The vanilla background is drawn first so the sprite lands on top of it.
		super.method_48579(context, mouseX, mouseY, delta);
		// Если кнопка "чистая" (без текста) — центрируем спрайт, иначе — слева как в обычных кнопках.
		boolean iconOnly = this.method_25369().getString().isBlank();
		// Icon-only buttons use the shorter side minus 4, so a 26x26 button gives 22. With a
		// label, the icon is height minus 4, capped at 18.
		int iconSize = iconOnly ? Math.min(this.method_25368(), this.method_25364()) - 4 : Math.min(this.method_25364() - 4, 18);
		int ix = iconOnly ? this.method_46426() + (this.method_25368() - iconSize) / 2 : this.method_46426() + 6;
		int iy = this.method_46427() + (this.method_25364() - iconSize) / 2;
		// UV 0..1 stretches the whole sprite into the square.
		context.method_70845(icon, ix, iy, ix + iconSize, iy + iconSize, 0f, 1f, 0f, 1f);
	}
}
