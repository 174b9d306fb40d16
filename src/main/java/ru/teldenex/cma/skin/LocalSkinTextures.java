/*
 * Turns an account's skin setting into a class_8685 value for display. A built-in skin name maps
 * to a bundled minecraft texture, a local file path is read as an image and registered under a cma
 * identifier, and anything else gets a default. Registered file textures are memoized in CACHE by
 * account id, skin and model. AutoSkinService calls invalidate after writing a new file so the
 * next resolve rereads it. All three maps are static and unsynchronized.
 */
package ru.teldenex.cma.skin;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import ru.teldenex.cma.config.AccountEntry;

public final class LocalSkinTextures {
    /**
     * Keys have the form "accountId|skin|model". Entries stay until invalidate removes that
     * account's prefix.
     */
    private static final Map<String, net.minecraft.class_8685> CACHE = new HashMap<>();
    /**
     * Keyed by lowercase skin name, with the same keys as STANDARD_MODELS.
     */
    private static final Map<String, net.minecraft.class_2960> STANDARD_TEXTURES = new HashMap<>();
    private static final Map<String, net.minecraft.class_8685.class_7920> STANDARD_MODELS = new HashMap<>();

    static {
        // Registers nine built-in names. field_41123 is paired with the wide paths and field_41122
        // with the slim paths, and standardModelName and fallback rely on that pairing.
        standard("steve", "textures/entity/player/wide/steve.png", net.minecraft.class_8685.class_7920.field_41123);
        standard("alex", "textures/entity/player/slim/alex.png", net.minecraft.class_8685.class_7920.field_41122);
        standard("ari", "textures/entity/player/slim/ari.png", net.minecraft.class_8685.class_7920.field_41122);
        standard("efe", "textures/entity/player/slim/efe.png", net.minecraft.class_8685.class_7920.field_41122);
        standard("kai", "textures/entity/player/wide/kai.png", net.minecraft.class_8685.class_7920.field_41123);
        standard("makena", "textures/entity/player/slim/makena.png", net.minecraft.class_8685.class_7920.field_41122);
        standard("noor", "textures/entity/player/slim/noor.png", net.minecraft.class_8685.class_7920.field_41122);
        standard("sunny", "textures/entity/player/wide/sunny.png", net.minecraft.class_8685.class_7920.field_41123);
        standard("zuri", "textures/entity/player/slim/zuri.png", net.minecraft.class_8685.class_7920.field_41122);
    }

    private static void standard(String key, String path, net.minecraft.class_8685.class_7920 model) {
        STANDARD_TEXTURES.put(key, net.minecraft.class_2960.method_60655("minecraft", path));
        STANDARD_MODELS.put(key, model);
    }

    private LocalSkinTextures() {}

    public static boolean isStandardSkin(String skin) {
        // The lookup is case-insensitive, so "Alex" counts as standard.
        return skin != null && STANDARD_TEXTURES.containsKey(skin.toLowerCase());
    }

    public static String standardModelName(String skin) {
        if (skin == null) return "wide";
        // Unknown names default to field_41123 and so report "wide"; for example, "ari" gives
        // "slim" and "bob" gives "wide".
        return STANDARD_MODELS.getOrDefault(skin.toLowerCase(), net.minecraft.class_8685.class_7920.field_41123)
                == net.minecraft.class_8685.class_7920.field_41122 ? "slim" : "wide";
    }

    public static net.minecraft.class_8685 resolve(AccountEntry entry) {
        if (entry == null) {
            return net.minecraft.class_1068.method_62620();
        }
        // A null id becomes "unknown", so all such entries share cache keys.
        return resolvePreview(entry.id == null ? "unknown" : entry.id, entry.displaySkin(), entry.displaySkinModel());
    }

    /**
     * Checks in this order: blank skin gives the class_1068 default, a standard name gives a fresh
     * uncached built-in value, then the cache, then a file load. http(s) URLs are never fetched
     * here and go to fallback.
     */
    public static net.minecraft.class_8685 resolvePreview(String accountId, String skin, String model) {
        if (skin == null || skin.isBlank()) {
            return net.minecraft.class_1068.method_62620();
        }
        String normalizedSkin = skin.toLowerCase();
        if (STANDARD_TEXTURES.containsKey(normalizedSkin)) {
            return new net.minecraft.class_8685(STANDARD_TEXTURES.get(normalizedSkin), null, null, null, STANDARD_MODELS.getOrDefault(normalizedSkin, net.minecraft.class_8685.class_7920.field_41123), false);
        }
        // Only a blank model is normalized, so "Slim" and "slim" make different cache keys, though
        // both are treated as slim below.
        String normalizedModel = model == null || model.isBlank() ? "wide" : model;
        String safeAccountId = accountId == null || accountId.isBlank() ? "unknown" : accountId;
        // Cache key is prefixed with the account id so invalidate() can drop all entries of one account.
        String key = safeAccountId + "|" + skin + "|" + normalizedModel;
        net.minecraft.class_8685 cached = CACHE.get(key);
        if (cached != null) return cached;

        try {
            java.nio.file.Path source = skin.startsWith("http://") || skin.startsWith("https://") ? null : java.nio.file.Path.of(skin);
            if (source == null) {
                return fallback(normalizedModel);
            }
            if (!java.nio.file.Files.exists(source) || !java.nio.file.Files.isRegularFile(source)) {
                return fallback(normalizedModel);
            }
            try (java.io.InputStream stream = java.nio.file.Files.newInputStream(source)) {
                net.minecraft.class_1011 image = net.minecraft.class_1011.method_4309(stream);
                // The identifier path hashes skin and model, so different pairs for one account
                // get separate identifiers unless their hashes collide.
                net.minecraft.class_2960 id = net.minecraft.class_2960.method_60655("cma", "skins/" + safeAccountId + "/" + Math.abs(Objects.hash(skin, normalizedModel)));
                // Registers the decoded image through the client's method_1531 manager. Reuse
                // depends only on the cache key, not on file contents, so invalidate must run
                // after the file changes.
                net.minecraft.class_310.method_1551().method_1531().method_4616(id, new net.minecraft.class_1043(() -> "cma-skin-" + safeAccountId, image));
                net.minecraft.class_8685 tex = new net.minecraft.class_8685(id, skin.startsWith("http") ? skin : null, null, null, "slim".equalsIgnoreCase(normalizedModel) ? net.minecraft.class_8685.class_7920.field_41122 : net.minecraft.class_8685.class_7920.field_41123, false);
                CACHE.put(key, tex);
                return tex;
            }
        } catch (Exception ignored) {
            // A missing file, unreadable image or registration failure yields an uncached
            // fallback, so the load is retried on the next call.
            return fallback(normalizedModel);
        }
    }

    public static void invalidate(AccountEntry entry) {
        if (entry == null || entry.id == null) return;
        // Matching on the id plus "|" keeps account "a1" from removing the entries of "a10".
        CACHE.entrySet().removeIf(e -> e.getKey().startsWith(entry.id + "|"));
    }

    /**
     * "slim" in any case gives the alex texture with field_41122. Anything else reuses the texture
     * id of the class_1068 default with field_41123.
     */
    private static net.minecraft.class_8685 fallback(String model) {
        return "slim".equalsIgnoreCase(model)
                ? new net.minecraft.class_8685(STANDARD_TEXTURES.get("alex"), null, null, null, net.minecraft.class_8685.class_7920.field_41122, false)
                : new net.minecraft.class_8685(net.minecraft.class_1068.method_62620().comp_1626(), null, null, null, net.minecraft.class_8685.class_7920.field_41123, false);
    }
}
