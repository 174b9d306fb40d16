// Stand-in for Minecraft's AbstractTexture (class_1044).
package net.minecraft;

public abstract class class_1044 {
	/** The texture's pixels, or null when it has none. */
	public abstract class_1011 image();
}
