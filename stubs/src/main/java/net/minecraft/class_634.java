// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's side of a connection
// to a server, and the payloads that the server takes.
package net.minecraft;

import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public class class_634 {
	private final class_2535 connection;
	private final Set<class_2960> serverReceives;

	public class_634(class_2535 connection, Set<class_2960> serverReceives) {
		this.connection = connection;
		this.serverReceives = serverReceives;
	}

	public boolean canSend(class_2960 id) {
		return serverReceives.contains(id);
	}

	public void sendPayload(class_8710 payload) {
		connection.send("payload", payload.method_56479().id().toString(), PayloadTypeRegistry.playC2S().encode(payload));
	}

	public class_2535 connection() {
		return connection;
	}
}
