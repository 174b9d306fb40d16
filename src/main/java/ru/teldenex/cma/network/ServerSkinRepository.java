/*
 * Server-side store of uploaded skins, keyed by player UUID, held in memory and persisted as
 * pretty-printed JSON in cma_server_skins.json in the config directory. Each PNG is kept in the
 * file as Base64 next to its model. load replaces the in-memory map from the file, or creates the
 * file when it is absent. Each put updates the map and then rewrites the whole file through save.
 * all returns an immutable copy, so callers can iterate it while later puts change the live map.
 */
package ru.teldenex.cma.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

public final class ServerSkinRepository {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("cma_server_skins.json");
    private static final Map<UUID, SkinSyncData> SKINS = new ConcurrentHashMap<>();

    private ServerSkinRepository() {
    }

    public static void load() {
        try {
            Files.createDirectories(FILE.getParent());
            // When the file is missing, it is created by saving the current map, which may be
            // empty.
            if (!Files.exists(FILE)) {
                save();
                return;
            }

            try (Reader reader = Files.newBufferedReader(FILE)) {
                Type type = new TypeToken<Map<String, StoredSkin>>() {}.getType();
                Map<String, StoredSkin> loaded = GSON.fromJson(reader, type);
                // The map is cleared only after parsing succeeded, and a null result, as from an
                // empty file, leaves it empty.
                SKINS.clear();
                if (loaded != null) {
                    for (Map.Entry<String, StoredSkin> entry : loaded.entrySet()) {
                        // A bad entry is skipped, so it costs none of the others.
                        try {
                            // A key that is not a UUID, a null value or an invalid pngBase64
                            // throws here.
                            SKINS.put(UUID.fromString(entry.getKey()), entry.getValue().toData());
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // An unreadable file is moved aside, so the next save cannot overwrite the skins in it.
            try {
                // The millisecond suffix keeps an earlier broken copy from being replaced by a
                // later one.
                Files.move(FILE, FILE.resolveSibling(FILE.getFileName() + ".broken-" + System.currentTimeMillis()));
            } catch (Exception ignoredToo) {
            }
            SKINS.clear();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            Map<String, StoredSkin> encoded = new ConcurrentHashMap<>();
            for (Map.Entry<UUID, SkinSyncData> entry : SKINS.entrySet()) {
                encoded.put(entry.getKey().toString(), StoredSkin.fromData(entry.getValue()));
            }

            // Written in full beside the file first, so a failed write leaves the stored skins intact.
            Path temp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp)) {
                GSON.toJson(encoded, writer);
            }
            // ATOMIC_MOVE makes the file switch from old to new content in one step; where the
            // file system cannot do that, the move throws, the exception is swallowed and the old
            // file stays.
            Files.move(temp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception ignored) {
        }
    }

    public static void put(UUID uuid, SkinSyncData data) {
        // A null or empty image deletes the player's entry, and this is how an empty upload clears
        // a stored skin.
        if (data == null || data.png() == null || data.png().length == 0) {
            SKINS.remove(uuid);
        } else {
            SKINS.put(uuid, data);
        }
        // Every put rewrites the whole file, so its cost grows with the number of stored skins.
        save();
    }

    public static SkinSyncData get(UUID uuid) {
        return SKINS.get(uuid);
    }

    public static Map<UUID, SkinSyncData> all() {
        return Map.copyOf(SKINS);
    }

    /**
     * JSON has no byte type, so the PNG is stored as a Base64 string; toData defaults a null model
     * to wide, and a null or malformed pngBase64 makes decode throw.
     */
    private record StoredSkin(String model, String pngBase64) {
        static StoredSkin fromData(SkinSyncData data) {
            return new StoredSkin(data.model(), Base64.getEncoder().encodeToString(data.png()));
        }

        SkinSyncData toData() {
            return new SkinSyncData(model == null ? "wide" : model, Base64.getDecoder().decode(pngBase64));
        }
    }
}
