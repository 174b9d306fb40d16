// Stand-in for Minecraft's OtherClientPlayerEntity (class_745): another player on the server.
package net.minecraft;

import java.util.UUID;

public class class_745 extends class_742 {
	public class_745(UUID uuid, String name) {
		super(uuid, name);
	}
}
