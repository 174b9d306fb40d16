// Stand-in for Minecraft's AbstractClientPlayerEntity (class_742): a player as a client sees it.
package net.minecraft;

import java.util.UUID;

public class class_742 extends class_1297 {
	public class_742(UUID uuid, String name) {
		super(uuid, name);
	}

	/** Vanilla: the default skin, as no skin server is reached here. */
	public class_8685 method_52814() {
		return class_1068.method_62620();
	}
}
