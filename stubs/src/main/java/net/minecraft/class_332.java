// Stand-in for Minecraft's DrawContext (class_332): draws into an image with Java2D, in GUI units
// scaled to window pixels, through its JOML matrix stack. It keeps every string that it draws.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
	private final class_310 client;
	private final Graphics2D graphics;
	private final int scale;
	private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
	private final List<String> texts = new ArrayList<>();

	public class_332(class_310 client, BufferedImage target, int scale) {
		this.client = client;
		this.graphics = target.createGraphics();
		this.scale = scale;
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	public Matrix3x2fStack method_51448() {
		return matrices;
	}

	/** The strings drawn so far, as "X Y string" in window pixels. */
	public List<String> texts() {
		return texts;
	}

	private void transform() {
		AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
		transform.concatenate(new AffineTransform(matrices.m00, matrices.m01, matrices.m10, matrices.m11, matrices.m20, matrices.m21));
		graphics.setTransform(transform);
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		transform();
		graphics.setColor(new Color(color, true));
		graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
		String string = text.getString();
		transform();
		graphics.setFont(renderer.font);
		int baseline = y + graphics.getFontMetrics().getAscent();
		graphics.setColor(new Color((color & 0xFF000000) | ((color & 0xFCFCFC) >> 2), true));
		graphics.drawString(string, x + 1, baseline + 1);
		graphics.setColor(new Color(color, true));
		graphics.drawString(string, x, baseline);
		Vector2f at = matrices.transformPosition(new Vector2f(x, y));
		if (!string.isBlank()) texts.add(Math.round(at.x * scale) + " " + Math.round(at.y * scale) + " " + string);
		return x + renderer.method_27525(text) + 1;
	}

	public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
		method_27535(renderer, text, centerX - renderer.method_27525(text) / 2, y, color);
	}

	/** Draws the u/v part of a texture stretched over the rectangle; a texture that isn't here is a grey square. */
	public void method_70845(class_2960 texture, int x1, int y1, int x2, int y2, float u1, float u2, float v1, float v2) {
		class_1011 image = client.method_1531().method_4619(texture).image();
		if (image == null) {
			method_25294(x1, y1, x2, y2, 0xFF8A8A8A);
			return;
		}
		transform();
		BufferedImage pixels = image.image();
		int w = pixels.getWidth();
		int h = pixels.getHeight();
		graphics.drawImage(pixels, x1, y1, x2, y2, Math.round(u1 * w), Math.round(v1 * h), Math.round(u2 * w), Math.round(v2 * h), null);
	}
}
