/*
 * Sets up the network side of the skin tests. start writes three generated skins into a web-skins
 * folder (root, ely/ and tlauncher/), hands that folder and skins.p12 to SkinServices on ports 443
 * and 80, then opens a pages server whose one handler looks up each request path in the shared
 * PAGES map. page fills that map and reads the server's port, so start must have run first or
 * pages is null. textureUrl and stored give the addresses and saved files that the tests compare
 * against these arrays.
 */
package ru.teldenex.cma;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.SkinServices;

/**
 * The skin web services' stand-in on 127.0.0.1:443 and :80, serving skins made here (Alexa: slim, every
 * service; ElyOnly: Ely.by only; TlGuy: TLauncher only), and a plain HTTP server on a free loopback
 * port for pages that hold skin links.
 */
final class WebHost {
	/**
	 * Tests compare stored skin files with these arrays byte for byte to tell which service
	 * supplied a skin.
	 */
	static final byte[] ALEXA = TestHost.png(0x22AA22);
	static final byte[] ELY_ONLY = TestHost.png(0x2222AA);
	static final byte[] TL_GUY = TestHost.png(0xAAAA22);

	/**
	 * Maps a path to {content type, body}; it is concurrent because page() writes from the test
	 * thread while the server's threads read it.
	 */
	private static final Map<String, String[]> PAGES = new ConcurrentHashMap<>();
	private static HttpServer pages;

	private WebHost() {
	}

	static synchronized void start() throws Exception {
		// The null check under synchronized makes repeat calls do nothing, so the files are
		// written once and ports 443 and 80 are bound once per process.
		if (pages != null) return;
		Path skins = Path.of("web-skins");
		Files.createDirectories(skins.resolve("ely"));
		Files.createDirectories(skins.resolve("tlauncher"));
		Files.write(skins.resolve("Alexa.slim.png"), ALEXA);
		Files.write(skins.resolve("ely/ElyOnly.png"), ELY_ONLY);
		Files.write(skins.resolve("tlauncher/TlGuy.png"), TL_GUY);
		SkinServices.start(skins, Path.of("skins.p12"), 443, 80);

		// Port 0 lets the system pick a free port, which page() reads back; 10 is the connection
		// backlog.
		pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
		pages.createContext("/", exchange -> {
			String[] page = PAGES.get(exchange.getRequestURI().getPath());
			// ISO-8859-1 maps each char 0 to 255 to one byte, so a body made with new String(png,
			// ISO_8859_1) is sent back as the exact PNG bytes.
			byte[] body = page == null ? new byte[0] : page[1].getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			exchange.getResponseHeaders().set("Content-Type", page == null ? "text/plain" : page[0]);
			// A length of -1 tells HttpServer there is no body, so an unknown path gets an empty
			// 404; writing the empty array below adds nothing.
			exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		pages.start();
	}

	/** Serves a page at http://127.0.0.1:PORT/path and returns that URL. */
	static String page(String path, String contentType, String body) {
		PAGES.put(path, new String[] {contentType, body});
		return "http://127.0.0.1:" + pages.getAddress().getPort() + path;
	}

	/**
	 * Names the texture by the lower-case hex SHA-256 of the PNG, 64 characters; the URL test
	 * expects this address to yield those same bytes.
	 */
	static String textureUrl(byte[] png) throws Exception {
		return "https://textures.minecraft.net/texture/" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(png));
	}

	/**
	 * Reads what the mod saved under config/cma_skins in the test game directory; a missing file
	 * throws NoSuchFileException.
	 */
	static byte[] stored(String fileName) throws IOException {
		return Files.readAllBytes(TestHost.GAME_DIR.resolve("config/cma_skins").resolve(fileName));
	}
}
