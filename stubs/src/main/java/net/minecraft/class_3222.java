// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a connected player on the server.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1297 {
	private final MinecraftServer server;
	public class_3244 field_13987;

	public class_3222(MinecraftServer server, UUID uuid, String name) {
		super(uuid, name);
		this.server = server;
	}

	@Override
	public MinecraftServer method_5682() {
		return server;
	}
}
