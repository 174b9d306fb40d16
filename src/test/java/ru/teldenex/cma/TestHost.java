package ru.teldenex.cma;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.class_310;
import net.minecraft.class_320;

import ru.teldenex.cma.auth.AuthHandlers;
import ru.teldenex.cma.auth.AuthType;
import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.gui.AccountManagerScreen;
import ru.teldenex.cma.mixin.MinecraftClientAccessor;

/**
 * Starts the stand-in client once per test JVM (run directory target/test-run, session "Tester"),
 * which loads the mod through the stand-in loader, and drives it as a player does.
 */
final class TestHost {
	static final Path GAME_DIR = Path.of("test-run").toAbsolutePath();
	/** The port of the server that "Multiplayer" joins. */
	static final int SERVER_PORT = freePort();
	private static int mouseX;
	private static int mouseY;

	private TestHost() {
	}

	static synchronized class_310 client() {
		if (class_310.method_1551() == null) {
			deleteTree(GAME_DIR);
			UUID uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Tester".getBytes(StandardCharsets.UTF_8));
			new class_310(GAME_DIR.toFile(), new class_320("Tester", uuid, "", Optional.empty(), Optional.empty(), class_320.class_321.field_1990), "127.0.0.1:" + SERVER_PORT);
		}
		return class_310.method_1551();
	}

	/** No accounts, and the title screen open. */
	static class_310 fresh() {
		class_310 client = client();
		AccountConfig config = AccountConfig.get();
		config.accounts.clear();
		config.currentAccountId = null;
		config.selectedAccountId = null;
		config.save();
		client.method_1507(null);
		return client;
	}

	/** The strings of a new frame, as "X Y string" in window pixels. */
	static List<String> frame() {
		List<String> texts = new ArrayList<>();
		client().runTasks();
		client().render(mouseX, mouseY, texts);
		return texts;
	}

	/** The colour drawn at a window pixel in a new frame. */
	static int pixel(int x, int y) {
		client().runTasks();
		return client().render(mouseX, mouseY, new ArrayList<>()).getRGB(x, y) & 0xFFFFFF;
	}

	private static int freePort() {
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean shows(String text) {
		return frame().stream().anyMatch(line -> line.split(" ", 3)[2].equals(text));
	}

	/** Clicks just inside the last drawn string equal to the label (a button's caption is drawn last). */
	static void click(String label) {
		click(label, false);
	}

	static void click(String label, boolean shift) {
		String[] hit = null;
		for (String line : frame()) {
			String[] parts = line.split(" ", 3);
			if (parts[2].equals(label)) hit = parts;
		}
		if (hit == null) throw new AssertionError("No \"" + label + "\" on screen: " + frame());
		clickAt(Integer.parseInt(hit[0]) + 3, Integer.parseInt(hit[1]) + 5, shift);
	}

	static void clickAt(int x, int y, boolean shift) {
		mouseX = x;
		mouseY = y;
		client().click(x, y, shift);
		client().runTasks();
	}

	/** Clicks a point of a screen laid out on a fixed canvas that it scales down to the 640x360 GUI. */
	static void clickCanvas(int canvasW, int canvasH, int x, int y) {
		float scale = Math.min(1.0f, Math.min(624.0f / canvasW, 344.0f / canvasH));
		int offsetX = Math.round((640 - canvasW * scale) / 2.0f);
		int offsetY = Math.round((360 - canvasH * scale) / 2.0f);
		clickAt(Math.round((offsetX + x * scale) * 2), Math.round((offsetY + y * scale) * 2), false);
	}

	/** Opens the account manager over the current screen. */
	static void openManager() {
		client().method_1507(new AccountManagerScreen(client().field_1755));
	}

	static String sessionName() {
		return ((MinecraftClientAccessor) client()).cma$getSession().method_1676();
	}

	static AccountEntry account(AuthType type, String name) {
		AccountEntry entry = AuthHandlers.forType(type).create(name);
		AccountConfig.get().add(entry);
		return entry;
	}

	static void type(String text) {
		client().type(text);
	}

	static Path writeFile(String name, byte[] bytes) throws IOException {
		Path file = GAME_DIR.resolve("input").resolve(name);
		Files.createDirectories(file.getParent());
		return Files.write(file, bytes);
	}

	/** A 64x64 skin image of one colour, as PNG. */
	static byte[] png(int rgb) {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, 0xFF000000 | rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static void deleteTree(Path root) {
		if (!Files.exists(root)) return;
		try (Stream<Path> paths = Files.walk(root)) {
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
