/*
 * Checks skin syncing through one real server process that runs for the whole class. The in-test
 * client joins as Red_One with a red PNG skin, and a second client process joins as Blue_Two with
 * a blue one. Tests read colours from rendered frames and screenshots, count upload lines in the
 * server output, and read config/cma_server_skins.json to see what the server stored. Each test
 * joins afresh, and leave disconnects it afterwards.
 */
package ru.teldenex.cma;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.class_310;
import net.minecraft.class_442;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.teldenex.cma.auth.AccountSwitcher;
import ru.teldenex.cma.auth.AuthType;
import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.network.ClientSyncedSkinStore;
import ru.teldenex.cma.network.CmaClientNetworking;

class SkinSyncTest {
	/**
	 * RGB without alpha, compared with pixel reads masked to 0xFFFFFF.
	 */
	private static final int RED = 0xCC2222;
	private static final int BLUE = 0x2222CC;
	private static final Path SERVER_DIR = Path.of("sync-server").toAbsolutePath();
	/**
	 * Server output line that marks one skin upload from Red_One.
	 */
	private static final String UPLOADS = "<- Red_One cma:upload_skin";
	private static GameProcess server;

	@BeforeAll
	static void startServer() throws Exception {
		// The server directory starts empty, so skins stored by an earlier run cannot satisfy the
		// waits.
		TestHost.deleteTree(SERVER_DIR);
		server = GameProcess.server(SERVER_DIR, TestHost.SERVER_PORT);
	}

	@AfterAll
	static void stopServer() {
		server.close();
	}

	/** Joins the server as Red_One, whose skin is a red PNG, and waits for its upload. */
	private static AccountEntry joinAsRed() throws Exception {
		class_310 client = TestHost.fresh();
		AccountEntry red = TestHost.account(AuthType.OFFLINE, "Red_One");
		red.skinPath = TestHost.writeFile("red.png", TestHost.png(RED)).toString();
		assertTrue(AccountSwitcher.switchTo(red));
		// Uploads are counted before joining, so the wait needs a new upload rather than one left
		// by an earlier test.
		long uploads = server.count(UPLOADS);
		TestHost.click("Multiplayer");
		server.await(() -> server.count(UPLOADS) > uploads && client.method_1562() != null);
		return red;
	}

	private static String storedSkins() {
		try {
			return Files.readString(SERVER_DIR.resolve("config/cma_server_skins.json"));
		} catch (java.io.IOException e) {
			return "";
		}
	}

	@AfterEach
	void leave() {
		// Disconnecting after every test lets the next joinAsRed start from the title screen.
		TestHost.client().disconnect();
	}

	@Test
	void localPlayerWearsTheActiveAccountsSkin() throws Exception {
		AccountEntry red = joinAsRed();
		// Pixel (88, 128) falls on the local player, drawn red. After skinPath becomes zuri, the
		// next frame shows a different colour with no upload.
		assertEquals(RED, TestHost.pixel(88, 128));
		red.skinPath = "zuri";
		assertEquals(0x8A8A8A, TestHost.pixel(88, 128));
		// Key 256 leaves the world and returns to the title screen, as the assertion checks.
		TestHost.client().key(256);
		assertInstanceOf(class_442.class, TestHost.client().field_1755);
	}

	@Test
	void skinsAreStoredAndSentToEveryPlayer() throws Exception {
		AccountEntry red = joinAsRed();
		UUID redUuid = UUID.fromString(red.cachedUuid);
		server.await(() -> storedSkins().contains(red.cachedUuid));

		Path blueDir = Path.of("sync-blue").toAbsolutePath();
		Files.createDirectories(blueDir.resolve("config"));
		// Blue_Two's accounts file is built by hand with the current account set, so the second
		// process starts as Blue_Two wearing the blue skin.
		AccountConfig blueConfig = new Gson().fromJson("{}", AccountConfig.class);
		AccountEntry blue = ru.teldenex.cma.auth.AuthHandlers.forType(AuthType.OFFLINE).create("Blue_Two");
		blue.skinPath = Files.write(blueDir.resolve("blue.png"), TestHost.png(BLUE)).toString();
		blueConfig.accounts.add(blue);
		blueConfig.currentAccountId = blue.id;
		Files.writeString(blueDir.resolve("config/cma_accounts.json"), new Gson().toJson(blueConfig));
		Path blueShot = blueDir.resolve("world.png");
		try (GameProcess other = GameProcess.client(blueDir, "Blue_Two", TestHost.SERVER_PORT,
				"click 600 340\nwait 3000\nshot " + blueShot + "\nquit\n")) {
			UUID blueUuid = UUID.fromString(blue.cachedUuid);
			// Waits until this client holds Blue_Two's synced skin and sees two players. Pixel
			// (268, 128) then falls on the other player, drawn blue.
			server.await(() -> ClientSyncedSkinStore.get(blueUuid) != null && TestHost.client().field_1687.method_18456().size() == 2);
			assertEquals(BLUE, TestHost.pixel(268, 128));
			other.waitForExit();
			// The blue client's screenshot shows Red_One in red at the same pixel, so skins reach
			// both players.
			assertEquals(RED, ImageIO.read(blueShot.toFile()).getRGB(268, 128) & 0xFFFFFF);
		}
		server.await(() -> storedSkins().contains(blue.cachedUuid));

		// Uploading steve clears Red_One's skin from the clients and also from the server's file.
		red.skinPath = "steve";
		CmaClientNetworking.uploadCurrentSkin();
		server.await(() -> ClientSyncedSkinStore.get(redUuid) == null);
		server.await(() -> !storedSkins().contains(red.cachedUuid));

		TestHost.client().key(256);
		// After leaving, skins synced from others are gone and no world remains.
		assertNull(ClientSyncedSkinStore.get(UUID.fromString(blue.cachedUuid)));
		assertNull(TestHost.client().field_1687);
	}

	@Test
	void anUploadThatIsNoImageIsNotStored() throws Exception {
		AccountEntry red = joinAsRed();
		server.await(() -> storedSkins().contains(red.cachedUuid));
		String stored = storedSkins();
		Thread.sleep(1000);
		// HTML bytes under a .png name: the server still logs the upload but must keep its stored
		// file unchanged.
		red.skinPath = TestHost.writeFile("page.png", "<html>Skin</html>".getBytes(StandardCharsets.UTF_8)).toString();
		long uploads = server.count(UPLOADS);
		CmaClientNetworking.forceUploadCurrentSkin();
		server.await(() -> server.count(UPLOADS) > uploads);
		// The short pause gives the server time to write anything before the stored text is
		// compared.
		Thread.sleep(300);
		assertEquals(stored, storedSkins());
		TestHost.client().key(256);
	}

	@Test
	void forcedUploadSendsTheSameSkinAgain() throws Exception {
		joinAsRed();
		long uploads = server.count(UPLOADS);
		// A normal upload of an unchanged skin sends nothing, while the forced one sends it again,
		// so exactly one more upload line is expected.
		CmaClientNetworking.uploadCurrentSkin();
		CmaClientNetworking.forceUploadCurrentSkin();
		server.await(() -> server.count(UPLOADS) > uploads);
		Thread.sleep(300);
		assertEquals(uploads + 1, server.count(UPLOADS));
		TestHost.client().key(256);
	}
}
