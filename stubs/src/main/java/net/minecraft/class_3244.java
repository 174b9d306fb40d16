// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): the server's side of one player's connection.
package net.minecraft;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public class class_3244 {
	public final class_3222 field_14140;
	private final class_2535 connection;

	public class_3244(class_3222 player, class_2535 connection) {
		this.field_14140 = player;
		this.connection = connection;
		player.field_13987 = this;
	}

	public void sendPayload(class_8710 payload) {
		byte[] bytes = PayloadTypeRegistry.playS2C().encode(payload);
		// Logs each payload to standard output, which Minecraft's handler does not.
		System.out.println("[server] -> " + field_14140.method_5477().getString() + " " + payload.method_56479().id() + " " + bytes.length + " bytes");
		connection.send("payload", payload.method_56479().id().toString(), bytes);
	}

	public class_2535 connection() {
		return connection;
	}
}
