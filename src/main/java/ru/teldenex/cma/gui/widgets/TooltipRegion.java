/*
 * Describes a rectangular hover area that carries tooltip lines. The of factory builds one from
 * plain strings, contains tests the mouse against the area, and render draws a bordered box near
 * the cursor. Render does not call contains itself, so hit-testing is left to the caller.
 */
package ru.teldenex.cma.gui.widgets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Описание области, которая показывает красивый tooltip при наведении.
 */
public record TooltipRegion(int x, int y, int width, int height, List<class_2561> lines) {
	/**
	 * The bounds are half-open: a region 10 wide at x=5 matches mouseX 5 through 14, so two
	 * regions placed side by side never both match.
	 */
	public boolean contains(int mouseX, int mouseY) {
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	public static TooltipRegion of(int x, int y, int width, int height, String... lines) {
		List<class_2561> components = new ArrayList<>();
		for (String line : lines) {
			// Null and blank strings are dropped, so a call made only of blanks gives an empty
			// list, and render then draws nothing.
			if (line != null && !line.isBlank()) {
				components.add(class_2561.method_43470(line));
			}
		}
		return new TooltipRegion(x, y, width, height, components);
	}

	public void render(class_332 context, class_327 textRenderer, int mouseX, int mouseY, int screenWidth, int screenHeight) {
		if (lines.isEmpty()) {
			return;
		}

		int maxWidth = 0;
		for (class_2561 line : lines) {
			maxWidth = Math.max(maxWidth, textRenderer.method_27525(line));
		}

		// The width adds 18 px to the widest line. The height gives each line field_2000 plus 3,
		// then adds 10, so two lines with field_2000 of 9 give 34.
		int boxWidth = maxWidth + 18;
		int boxHeight = lines.size() * (textRenderer.field_2000 + 3) + 10;

		// The box is pulled left to stay 6 px inside the right edge. If it would come within 6 px
		// of the bottom, it flips to sit above the cursor.
		int drawX = Math.min(mouseX + 12, screenWidth - boxWidth - 6);
		int drawY = mouseY + 12;
		if (drawY + boxHeight > screenHeight - 6) {
			drawY = mouseY - boxHeight - 8;
		}

		context.method_25294(drawX, drawY, drawX + boxWidth, drawY + boxHeight, 0xF0101010);
		context.method_25294(drawX, drawY, drawX + boxWidth, drawY + 1, 0xFF7BEA51);
		context.method_25294(drawX, drawY, drawX + 1, drawY + boxHeight, 0xFF7BEA51);
		context.method_25294(drawX + boxWidth - 1, drawY, drawX + boxWidth, drawY + boxHeight, 0xFF050505);
		context.method_25294(drawX, drawY + boxHeight - 1, drawX + boxWidth, drawY + boxHeight, 0xFF050505);

		int yOff = drawY + 4;
		for (class_2561 line : lines) {
			context.method_27535(textRenderer, line, drawX + 8, yOff, 0xFFFFFFFF);
			yOff += textRenderer.field_2000 + 2;
		}
	}
}
