// Stand-in for Minecraft's PlayerSkinDrawer (class_7532): draws the face of a 64x64 skin and its hat layer.
package net.minecraft;

public final class class_7532 {
	private class_7532() {
	}

	public static void method_52722(class_332 context, class_8685 textures, int x, int y, int size) {
		context.method_70845(textures.comp_1626(), x, y, x + size, y + size, 8 / 64f, 16 / 64f, 8 / 64f, 16 / 64f);
		context.method_70845(textures.comp_1626(), x, y, x + size, y + size, 40 / 64f, 48 / 64f, 8 / 64f, 16 / 64f);
	}
}
