/*
 * Paints the backdrop of one account row: it picks fill and border colors from the selected and
 * active flags, then draws a filled band with a one-pixel border.
 */
package ru.teldenex.cma.gui.widgets;

import net.minecraft.class_327;
import net.minecraft.class_332;

import ru.teldenex.cma.config.AccountEntry;

/**
 * Лёгкий рендер-хелпер для строки аккаунта (фон/рамка).
 */
public final class AccountListWidget {

	public void renderRow(class_332 context, class_327 textRenderer, AccountEntry account, int x, int y, int width, boolean selected, boolean active) {
		int bg = selected ? 0x224078D8 : 0x221A1A1A;
		int frame = selected ? 0xFF9CC6FF : 0xFF4A4A4A;

		// The active state wins: its border is one fixed green whether or not the row is selected,
		// and selection then only changes the fill.
		if (active) {
			bg = selected ? 0x33509050 : 0x333A8F3A;
			frame = 0xFF7BEA51;
		}

		// The band runs from y-1 to y+21, 22 px tall, and the next four calls lay one-pixel strips
		// on its top, bottom, left and right edges.
		context.method_25294(x, y - 1, x + width, y + 21, bg);
		context.method_25294(x, y - 1, x + width, y, frame);
		context.method_25294(x, y + 20, x + width, y + 21, frame);
		context.method_25294(x, y - 1, x + 1, y + 21, frame);
		context.method_25294(x + width - 1, y - 1, x + width, y + 21, frame);
	}
}
