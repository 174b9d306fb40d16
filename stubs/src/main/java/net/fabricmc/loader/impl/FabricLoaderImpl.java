// Stand-in for Fabric Loader: reads the mod's fabric.mod.json and runs its entrypoints. The mixins
// that it lists are applied by MixinAgent as classes load.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
	public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

	private Path gameDir = Path.of(".").toAbsolutePath().normalize();
	private boolean launched;

	private FabricLoaderImpl() {
	}

	@Override
	public Path getGameDir() {
		return gameDir;
	}

	@Override
	public Path getConfigDir() {
		return gameDir.resolve("config");
	}

	/**
	 * Runs the "main" entrypoints of every mod on the class path and, on a client, the "client" ones.
	 * Only the first call in a process does anything, as a game starts once.
	 */
	public synchronized void launch(Path gameDir, boolean client) {
		if (launched) return;
		launched = true;
		this.gameDir = gameDir.toAbsolutePath().normalize();
		try {
			for (JsonObject mod : mods()) {
				for (String name : entrypoints(mod, "main")) {
					((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
				}
			}
			if (client) {
				for (JsonObject mod : mods()) {
					for (String name : entrypoints(mod, "client")) {
						((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Could not start a mod", e);
		}
	}

	/** Every mixin config named by the mods on the class path. */
	public static List<String> mixinConfigs() {
		List<String> configs = new ArrayList<>();
		for (JsonObject mod : mods()) {
			if (!mod.has("mixins")) continue;
			for (JsonElement element : mod.getAsJsonArray("mixins")) {
				configs.add(element.isJsonObject() ? element.getAsJsonObject().get("config").getAsString() : element.getAsString());
			}
		}
		return configs;
	}

	private static List<String> entrypoints(JsonObject mod, String kind) {
		List<String> names = new ArrayList<>();
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		if (entrypoints == null || !entrypoints.has(kind)) return names;
		for (JsonElement element : entrypoints.getAsJsonArray(kind)) names.add(element.getAsString());
		return names;
	}

	private static List<JsonObject> mods() {
		List<JsonObject> mods = new ArrayList<>();
		try {
			for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException("Could not read fabric.mod.json", e);
		}
		return mods;
	}
}
