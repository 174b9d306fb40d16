// Stand-in for Minecraft's TextRenderer (class_327): a font with Cyrillic, 9 units a line.
package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class class_327 {
	public final int field_2000 = 9;
	final Font font = new Font("DejaVu Sans", Font.PLAIN, 8);
	private final FontRenderContext context = new FontRenderContext(null, true, true);

	public int method_27525(class_2561 text) {
		return width(text.getString());
	}

	public int width(String string) {
		return (int) Math.ceil(font.getStringBounds(string, context).getWidth());
	}
}
