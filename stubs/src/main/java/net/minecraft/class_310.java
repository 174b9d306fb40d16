// Stand-in for Minecraft's MinecraftClient (class_310): the session and the services built from it,
// the screen, input, a frame drawn into an image, textures, and the in-world state that is set only
// while connected to a server.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.yggdrasil.ProfileResult;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public class class_310 {
	public static final int WIDTH = 1280;
	public static final int HEIGHT = 720;
	public static final int SCALE = 2;

	private static class_310 instance;

	public class_746 field_1724;
	public class_638 field_1687;
	public class_636 field_1761;
	public class_437 field_1755;
	public final File field_1697;
	public final class_327 field_1772 = new class_327();
	public boolean shiftDown;
	public String windowTitle;
	public boolean running = true;

	private final class_320 field_1726;
	private final CompletableFuture<ProfileResult> field_45899;
	private final UserApiService field_26902;
	private final CompletableFuture<UserApiService.UserProperties> field_47680;
	private final class_5520 field_26842;
	private final class_6628 field_41331;
	private final class_7853 field_39068;
	private final YggdrasilAuthenticationService field_39420;

	private final class_1060 textureManager = new class_1060();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final String serverAddress;
	private class_634 networkHandler;
	private class_1297 cameraEntity;

	/** Starts the client as the given session and runs the mods' entrypoints, as Fabric does here. */
	public class_310(File runDirectory, class_320 session, String serverAddress) {
		instance = this;
		this.field_1697 = runDirectory;
		this.serverAddress = serverAddress;
		this.field_1726 = session;
		// Completed at once from the session here, while Minecraft fetches the profile from the
		// session service in the background.
		this.field_45899 = CompletableFuture.completedFuture(new ProfileResult(new GameProfile(session.method_44717(), session.method_1676())));
		// Always the offline user API, whatever the session, while Minecraft asks the
		// authentication service for one with the session's access token.
		this.field_26902 = UserApiService.OFFLINE;
		this.field_47680 = CompletableFuture.completedFuture(field_26902.fetchProperties());
		this.field_26842 = new class_5520(this, field_26902);
		this.field_41331 = new class_6628(this, field_26902, session);
		this.field_39068 = class_7853.method_46532(field_26902, session, runDirectory.toPath());
		this.field_39420 = new YggdrasilAuthenticationService(Proxy.NO_PROXY);
		method_24288();
		FabricLoaderImpl.INSTANCE.launch(runDirectory.toPath(), true);
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_634 method_1562() {
		return networkHandler;
	}

	public class_1297 method_1560() {
		return cameraEntity;
	}

	public class_1060 method_1531() {
		return textureManager;
	}

	/** The integrated server: the stand-in plays on remote servers only. */
	public class_1132 method_1576() {
		return null;
	}

	public GameProfile method_53462() {
		ProfileResult result = field_45899.join();
		return result != null ? result.profile() : new GameProfile(field_1726.method_44717(), field_1726.method_1676());
	}

	public void method_24288() {
		windowTitle = "Minecraft 1.21.6" + (networkHandler != null ? " - Multiplayer (3rd-party Server)" : "");
	}

	/** Opens a screen at the scaled size; none at the menu means the title screen. */
	public void method_1507(class_437 screen) {
		if (screen == null && field_1687 == null) screen = new class_442();
		// The old screen gets no removed call here, unlike Minecraft's setScreen, which calls it
		// before the swap.
		field_1755 = screen;
		// Every screen is sized for a fixed 1280 by 720 window at scale 2, so 640 by 360, where
		// Minecraft uses the window's current scaled size.
		if (screen != null) screen.method_25423(this, WIDTH / SCALE, HEIGHT / SCALE);
	}

	public void method_1592() {
		running = false;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** Runs the queued tasks, and those that they queue. */
	public void runTasks() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
	}

	/** Draws a frame: the screen, or else the world's players with their skins. */
	public BufferedImage render(int mouseX, int mouseY, List<String> texts) {
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
		class_332 context = new class_332(this, image, SCALE);
		context.method_25294(0, 0, WIDTH / SCALE, HEIGHT / SCALE, 0xFF000000);
		if (field_1755 != null) {
			field_1755.method_25394(context, mouseX / SCALE, mouseY / SCALE, 0f);
		} else if (field_1687 != null) {
			context.method_25294(0, 0, WIDTH / SCALE, HEIGHT / SCALE, 0xFF78A7FF);
			int x = 20;
			for (class_742 player : field_1687.method_18456()) {
				class_7532.method_52722(context, player.method_52814(), x, 40, 48);
				context.method_27535(field_1772, player.method_5477(), x, 94, 0xFFFFFFFF);
				x += 90;
			}
			context.method_27535(field_1772, class_2561.method_43470("Escape: leave the server"), 4, HEIGHT / SCALE - 12, 0xFFFFFFFF);
		}
		texts.addAll(context.texts());
		return image;
	}

	public void click(int x, int y, boolean shift) {
		shiftDown = shift;
		if (field_1755 != null) {
			double scaledX = x / (double) SCALE;
			double scaledY = y / (double) SCALE;
			class_437 screen = field_1755;
			screen.method_25402(scaledX, scaledY, 0);
			screen.method_25406(scaledX, scaledY, 0);
		}
		shiftDown = false;
	}

	public void type(String text) {
		for (char chr : text.toCharArray()) {
			if (field_1755 != null) field_1755.method_25400(chr, 0);
		}
	}

	public void key(int keyCode) {
		// With no screen open, Escape (256) leaves the server at once here, while Minecraft opens
		// the game menu instead.
		if (field_1755 != null) field_1755.method_25404(keyCode, 0, 0);
		else if (keyCode == 256) disconnect();
	}

	/** Joins the server given at start. */
	public void connect() {
		if (serverAddress == null) {
			System.out.println("[client] no --server given");
			return;
		}
		try {
			int colon = serverAddress.lastIndexOf(':');
			class_2535 connection = new class_2535(new Socket(serverAddress.substring(0, colon), Integer.parseInt(serverAddress.substring(colon + 1))));
			connection.send("hello", field_1726.method_1676(), field_1726.method_44717().toString());
			Thread reader = new Thread(() -> read(connection), "Client network");
			reader.setDaemon(true);
			reader.start();
		} catch (IOException | RuntimeException e) {
			System.out.println("[client] could not connect to " + serverAddress + ": " + e.getMessage());
		}
	}

	private void read(class_2535 connection) {
		try {
			while (true) {
				switch (connection.readString()) {
					case "channels" -> {
						String ids = connection.readString();
						execute(() -> joined(connection, ids));
					}
					case "add" -> {
						UUID uuid = UUID.fromString(connection.readString());
						String name = connection.readString();
						execute(() -> {
							if (field_1687 != null) field_1687.method_18456().add(new class_745(uuid, name));
						});
					}
					case "remove" -> {
						UUID uuid = UUID.fromString(connection.readString());
						execute(() -> {
							if (field_1687 != null) field_1687.method_18456().removeIf(player -> player.method_5667().equals(uuid));
						});
					}
					case "payload" -> {
						class_2960 id = class_2960.method_60654(connection.readString());
						byte[] bytes = connection.readBytes();
						execute(() -> ClientPlayNetworking.receive(this, PayloadTypeRegistry.playS2C().decode(id, bytes)));
					}
					default -> throw new IOException("Unknown frame");
				}
			}
		} catch (IOException closed) {
			execute(() -> {
				if (networkHandler != null && networkHandler.connection() == connection) disconnect();
			});
		}
	}

	private void joined(class_2535 connection, String ids) {
		Set<class_2960> receives = ids.isBlank() ? Set.of() : Arrays.stream(ids.split(" ")).map(class_2960::method_60654).collect(Collectors.toSet());
		networkHandler = new class_634(connection, receives);
		field_1687 = new class_638();
		field_1724 = new class_746(field_1726.method_44717(), field_1726.method_1676());
		field_1687.method_18456().add(field_1724);
		field_1761 = new class_636();
		cameraEntity = field_1724;
		field_1755 = null;
		method_24288();
		System.out.println("[client] joined " + serverAddress + " as " + field_1726.method_1676());
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, networkHandler::sendPayload, this);
	}

	/** Leaves the server: the in-world state is cleared and the title screen opens. */
	public void disconnect() {
		class_634 handler = networkHandler;
		if (handler == null) return;
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
		handler.connection().close();
		networkHandler = null;
		field_1687 = null;
		field_1724 = null;
		field_1761 = null;
		cameraEntity = null;
		method_24288();
		System.out.println("[client] left the server");
		method_1507(null);
	}
}
