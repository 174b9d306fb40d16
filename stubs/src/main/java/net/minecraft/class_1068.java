// Stand-in for Minecraft's DefaultSkinHelper (class_1068).
package net.minecraft;

public final class class_1068 {
	private static final class_8685 STEVE = new class_8685(class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png"),
			null, null, null, class_8685.class_7920.field_41123, true);

	private class_1068() {
	}

	public static class_8685 method_62620() {
		return STEVE;
	}
}
