// Stand-in for Minecraft's dedicated server: accepts clients on a loopback port, runs the payload
// receivers on its own thread and carries payloads between players. It prints who joins and leaves
// and every payload that it carries.
package net.minecraft.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2535;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;

public class MinecraftServer {
	private final List<class_3222> players = new CopyOnWriteArrayList<>();
	private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> new Thread(task, "Server thread"));

	public List<class_3222> players() {
		return players;
	}

	public void execute(Runnable task) {
		thread.execute(task);
	}

	/** Accepts clients until the process ends. */
	public void listen(int port) throws IOException {
		// Binds only the loopback address, whereas Minecraft's dedicated server binds the
		// server-ip address, or all interfaces when that is empty.
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("[server] listening on " + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> handle(socket), "Server connection").start();
			}
		}
	}

	private void handle(Socket socket) {
		try (class_2535 connection = new class_2535(socket)) {
			// The client's stated name and UUID are taken as they come, with none of the login,
			// encryption or session check of Minecraft's online-mode server.
			if (!"hello".equals(connection.readString())) return;
			String name = connection.readString();
			UUID uuid = UUID.fromString(connection.readString());
			class_3222 player = new class_3222(this, uuid, name);
			class_3244 handler = new class_3244(player, connection);
			execute(() -> join(handler));
			try {
				while (true) {
					if (!"payload".equals(connection.readString())) continue;
					class_2960 id = class_2960.method_60654(connection.readString());
					byte[] bytes = connection.readBytes();
					System.out.println("[server] <- " + name + " " + id + " " + bytes.length + " bytes");
					class_8710 payload = PayloadTypeRegistry.playC2S().decode(id, bytes);
					execute(() -> ServerPlayNetworking.receive(player, payload));
				}
			} catch (IOException closed) {
				execute(() -> leave(handler));
			}
		} catch (IOException ignored) {
		}
	}

	private void join(class_3244 handler) {
		class_3222 player = handler.field_14140;
		System.out.println("[server] " + player.method_5477().getString() + " joined (" + player.method_5667() + ")");
		handler.connection().send("channels", String.join(" ", ServerPlayNetworking.receivers().stream().map(Object::toString).toList()));
		for (class_3222 other : players) {
			handler.connection().send("add", other.method_5667().toString(), other.method_5477().getString());
			other.field_13987.connection().send("add", player.method_5667().toString(), player.method_5477().getString());
		}
		players.add(player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, handler::sendPayload, this);
	}

	private void leave(class_3244 handler) {
		class_3222 player = handler.field_14140;
		players.remove(player);
		for (class_3222 other : players) other.field_13987.connection().send("remove", player.method_5667().toString());
		System.out.println("[server] " + player.method_5477().getString() + " left");
	}
}
