// Stand-in for Minecraft's NativeImage (class_1011): a decoded image.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
	private final BufferedImage image;

	private class_1011(BufferedImage image) {
		this.image = image;
	}

	/** Decodes an image; data that is no image throws. */
	public static class_1011 method_4309(InputStream stream) throws IOException {
		BufferedImage image = ImageIO.read(stream);
		if (image == null) throw new IOException("Bad image data");
		return new class_1011(image);
	}

	public BufferedImage image() {
		return image;
	}

	@Override
	public void close() {
	}
}
