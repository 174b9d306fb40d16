// Stand-in for Minecraft's dedicated server main: --gameDir DIR (its config/ is there) --port PORT.
// Runs the mods' "main" entrypoints only, then accepts clients on the loopback address.
package net.minecraft.server;

import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws Exception {
		String gameDir = ".";
		int port = 25565;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--gameDir" -> gameDir = args[i + 1];
				case "--port" -> port = Integer.parseInt(args[i + 1]);
				default -> throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		MinecraftServer server = new MinecraftServer();
		FabricLoaderImpl.INSTANCE.launch(Path.of(gameDir), false);
		server.listen(port);
	}
}
