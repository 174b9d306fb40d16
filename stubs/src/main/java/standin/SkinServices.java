// Stand-in for the skin web services that the mod calls (Mojang's profile API, session server and
// texture host, Ely.by's skin system, TLauncher's nickname skins): HTTPS on 127.0.0.1:443 and plain
// HTTP on 127.0.0.1:80 (the session server links skins as http://textures.minecraft.net/...), answering
// from a folder of skins. Each <nickname>.png there is a player that every service knows, a
// <nickname>.slim.png one with a slim model; a subfolder mojang/, ely/ or tlauncher/ holds players that
// only that service knows. At start it makes a self-signed certificate for those host names with the
// JDK's keytool; clients trust it with -Djavax.net.ssl.trustStore=KEYSTORE (password "changeit") and
// reach it through -Djdk.net.hosts.file=stubs/hosts.
//   java standin.SkinServices --skins DIR [--keystore FILE] [--port 443] [--http-port 80]
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SkinServices {
	public static final String PASSWORD = "changeit";
	private static final String HOSTS = "dns:api.mojang.com,dns:sessionserver.mojang.com,dns:textures.minecraft.net,dns:skinsystem.ely.by,dns:tlauncher.org";

	private final Path skins;

	private SkinServices(Path skins) {
		this.skins = skins;
	}

	public static void main(String[] args) throws Exception {
		Path skins = null;
		Path keystore = Path.of("run/skins.p12");
		int port = 443;
		int httpPort = 80;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--skins" -> skins = Path.of(args[i + 1]);
				case "--keystore" -> keystore = Path.of(args[i + 1]);
				case "--port" -> port = Integer.parseInt(args[i + 1]);
				case "--http-port" -> httpPort = Integer.parseInt(args[i + 1]);
				default -> throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		if (skins == null) throw new IllegalArgumentException("--skins DIR is required");
		start(skins, keystore, port, httpPort);
		System.out.println("[skins] serving " + skins.toAbsolutePath() + " on 127.0.0.1:" + port + " and :" + httpPort + " (HTTP), trust store " + keystore.toAbsolutePath());
	}

	/** Makes the certificate where there is none yet, then serves the folder over HTTPS and HTTP. */
	public static void start(Path skins, Path keystore, int port, int httpPort) throws Exception {
		if (!Files.exists(keystore)) {
			Files.createDirectories(keystore.toAbsolutePath().getParent());
			Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-alias", "skins", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
					"-dname", "CN=CMA skin services stand-in", "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12",
					"-keystore", keystore.toString(), "-storepass", PASSWORD).inheritIO().start();
			if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) {
			store.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 50);
		SkinServices services = new SkinServices(skins);
		for (HttpServer each : List.of(server, plain)) {
			each.createContext("/", exchange -> {
				try (exchange) {
					services.handle(exchange);
				}
			});
			each.start();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		Path skin;
		int status = 200;
		switch (host) {
			case "api.mojang.com" -> {
				skin = path.startsWith("/users/profiles/minecraft/") ? find("mojang", path.substring(26)) : null;
				if (skin != null) json(exchange, "{\"id\":\"" + mojangId(name(skin)) + "\",\"name\":\"" + name(skin) + "\"}");
			}
			case "sessionserver.mojang.com" -> {
				skin = path.startsWith("/session/minecraft/profile/") ? findByMojangId(path.substring(27)) : null;
				if (skin != null) json(exchange, sessionProfile(skin));
			}
			case "textures.minecraft.net" -> {
				skin = path.startsWith("/texture/") ? findByHash(path.substring(9)) : null;
				if (skin != null) png(exchange, skin);
			}
			case "skinsystem.ely.by" -> {
				if (path.startsWith("/textures/")) {
					skin = find("ely", path.substring(10));
					if (skin != null) json(exchange, "{\"SKIN\":" + skinObject("https://skinsystem.ely.by/skins/" + name(skin) + ".png", skin) + "}");
				} else {
					skin = path.startsWith("/skins/") && path.endsWith(".png") ? find("ely", path.substring(7, path.length() - 4)) : null;
					if (skin != null) png(exchange, skin);
				}
			}
			case "tlauncher.org" -> {
				skin = path.startsWith("/upload/all/nickname/") && path.endsWith(".png") ? find("tlauncher", path.substring(21, path.length() - 4)) : null;
				if (skin != null) png(exchange, skin);
			}
			default -> skin = null;
		}
		if (skin == null) {
			status = 404;
			exchange.sendResponseHeaders(404, -1);
		}
		System.out.println("[skins] GET " + (exchange instanceof HttpsExchange ? "https://" : "http://") + host + exchange.getRequestURI() + " -> " + status);
	}

	/** A player that the service knows: in its own subfolder, or in the folder itself. */
	private Path find(String service, String nickname) throws IOException {
		for (Path skin : skins(service)) {
			if (name(skin).equalsIgnoreCase(nickname)) return skin;
		}
		return null;
	}

	private Path findByMojangId(String id) throws IOException {
		for (Path skin : skins("mojang")) {
			if (mojangId(name(skin)).equalsIgnoreCase(id.replace("-", ""))) return skin;
		}
		return null;
	}

	private Path findByHash(String hash) throws IOException {
		for (Path skin : skins("mojang")) {
			if (hash(skin).equals(hash)) return skin;
		}
		return null;
	}

	private List<Path> skins(String service) throws IOException {
		List<Path> found = new ArrayList<>();
		for (Path dir : List.of(skins.resolve(service), skins)) {
			if (!Files.isDirectory(dir)) continue;
			try (Stream<Path> files = Files.list(dir)) {
				files.filter(file -> file.getFileName().toString().endsWith(".png")).sorted().forEach(found::add);
			}
		}
		return found;
	}

	private static String name(Path skin) {
		return skin.getFileName().toString().replaceFirst("(\\.slim)?\\.png$", "");
	}

	private static boolean slim(Path skin) {
		return skin.getFileName().toString().endsWith(".slim.png");
	}

	private static String mojangId(String name) {
		// Mojang's profile IDs are not derived from names, but here each ID is a name-based UUID
		// of the lowercased nickname, so a nickname maps to the same ID in any letter case.
		return UUID.nameUUIDFromBytes(("mojang:" + name.toLowerCase()).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}

	private static String hash(Path skin) throws IOException {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(skin)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String skinObject(String url, Path skin) {
		JsonObject object = new JsonObject();
		object.addProperty("url", url);
		if (slim(skin)) {
			JsonObject metadata = new JsonObject();
			metadata.addProperty("model", "slim");
			object.add("metadata", metadata);
		}
		return object.toString();
	}

	private static String sessionProfile(Path skin) throws IOException {
		String id = mojangId(name(skin));
		String textures = "{\"timestamp\":" + System.currentTimeMillis() + ",\"profileId\":\"" + id + "\",\"profileName\":\"" + name(skin)
				+ "\",\"textures\":{\"SKIN\":" + skinObject("http://textures.minecraft.net/texture/" + hash(skin), skin) + "}}";
		JsonObject property = new JsonObject();
		property.addProperty("name", "textures");
		property.addProperty("value", Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8)));
		JsonObject profile = new JsonObject();
		profile.addProperty("id", id);
		profile.addProperty("name", name(skin));
		// No signature is ever given, since the query string is not read, whereas Mojang's session
		// server signs the textures property when asked with unsigned=false.
		profile.add("properties", new Gson().toJsonTree(List.of(property)));
		return profile.toString();
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		send(exchange, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void png(HttpExchange exchange, Path skin) throws IOException {
		send(exchange, "image/png", Files.readAllBytes(skin));
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
