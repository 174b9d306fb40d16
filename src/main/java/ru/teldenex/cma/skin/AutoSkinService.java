/*
 * Downloads an account's skin image from a source picked by its auth type, stores it as a PNG
 * under the config directory, and records the file path and arm model on the AccountEntry. refresh
 * dispatches to one method per provider. Every successful path then runs the same steps in order:
 * write the file, set skinPath and skinModel, call rememberSkin, drop the account's
 * LocalSkinTextures cache entries, and save AccountConfig. Network and parse failures come back
 * from refresh as false rather than as exceptions.
 */
package ru.teldenex.cma.skin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;

public final class AutoSkinService {
    private AutoSkinService() {}

    /**
     * Returns true only after a skin file was written and the config saved. A null entry, a blank
     * username or OFFLINE give false without any network call, and any exception from a provider
     * method is swallowed into false.
     */
    public static boolean refresh(AccountEntry entry) {
        if (entry == null || entry.username == null || entry.username.isBlank()) {
            return false;
        }
        try {
            return switch (entry.authType) {
                case MICROSOFT -> refreshMicrosoft(entry);
                case ELY_BY -> refreshEly(entry);
                case TLAUNCHER -> refreshTLauncher(entry);
                case OFFLINE -> false;
            };
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Makes two requests: the Mojang profile API maps the username to a UUID, then the session
     * server is queried by that UUID. readString returns "" on failure, so an unknown name stops
     * at the blank check instead of throwing.
     */
    private static boolean refreshMicrosoft(AccountEntry entry) throws Exception {
        String lookup = readString("https://api.mojang.com/users/profiles/minecraft/" + entry.username);
        if (lookup == null || lookup.isBlank()) return false;
        JsonObject profile = JsonParser.parseString(lookup).getAsJsonObject();
        if (!profile.has("id")) return false;
        String uuid = profile.get("id").getAsString();
        return applySessionProfile(entry, "https://sessionserver.mojang.com/session/minecraft/profile/" + uuid);
    }

    /**
     * Tries the textures JSON first because it carries model metadata. If the JSON is blank, has
     * no SKIN or has no url, it falls back to the direct PNG URL, which keeps whatever model is
     * already set. JSON parse errors are not caught here and reach refresh.
     */
    private static boolean refreshEly(AccountEntry entry) throws Exception {
        String json = readString("https://skinsystem.ely.by/textures/" + entry.username + "?version=2");
        if (json != null && !json.isBlank()) {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (root.has("SKIN")) {
                JsonObject skin = root.getAsJsonObject("SKIN");
                if (skin != null && skin.has("url")) {
                    entry.skinPath = downloadAndStore(entry.id, skin.get("url").getAsString());
                    entry.skinModel = detectModelFromTextures(skin);
                    entry.rememberSkin(entry.skinPath);
                    LocalSkinTextures.invalidate(entry);
                    AccountConfig.get().save();
                    return true;
                }
            }
        }
        return directPngFallback(entry, "https://skinsystem.ely.by/skins/" + entry.username + ".png");
    }

    private static boolean refreshTLauncher(AccountEntry entry) throws Exception {
        // The first attempt's exception is caught so that a failed .png URL still tries the bare
        // nickname URL. directPngFallback either returns true or throws.
        try {
            if (directPngFallback(entry, "https://tlauncher.org/upload/all/nickname/" + entry.username + ".png")) {
                return true;
            }
        } catch (Exception ignored) {
            // Fall through to the URL without extension.
        }
        return directPngFallback(entry, "https://tlauncher.org/upload/all/nickname/" + entry.username);
    }

    /**
     * Reads only the first element of properties, whose value must be base64 text decoding to JSON
     * that contains textures.SKIN.url. Any missing level returns false before a download happens.
     */
    private static boolean applySessionProfile(AccountEntry entry, String url) throws Exception {
        String session = readString(url);
        if (session == null || session.isBlank()) return false;
        JsonObject sessionJson = JsonParser.parseString(session).getAsJsonObject();
        com.google.gson.JsonArray props = sessionJson.getAsJsonArray("properties");
        if (props == null || props.isEmpty()) return false;
        JsonObject texturesProperty = props.get(0).getAsJsonObject();
        String value = texturesProperty.get("value").getAsString();
        String decoded = new String(java.util.Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        JsonObject texturesJson = JsonParser.parseString(decoded).getAsJsonObject();
        if (!texturesJson.has("textures")) return false;
        JsonObject textures = texturesJson.getAsJsonObject("textures");
        if (!textures.has("SKIN")) return false;
        JsonObject skinObj = textures.getAsJsonObject("SKIN");
        if (!skinObj.has("url")) return false;
        entry.skinPath = downloadAndStore(entry.id, skinObj.get("url").getAsString());
        entry.skinModel = detectModelFromTextures(skinObj);
        entry.rememberSkin(entry.skinPath);
        LocalSkinTextures.invalidate(entry);
        AccountConfig.get().save();
        return true;
    }

    /**
     * Succeeds whenever the download succeeds; any 2xx or 3xx body is stored as is. The model is
     * set to "wide" only when it is unset, so a "slim" detected earlier survives a plain PNG
     * refresh.
     */
    private static boolean directPngFallback(AccountEntry entry, String url) throws Exception {
        entry.skinPath = downloadAndStore(entry.id, url);
        if (entry.skinModel == null || entry.skinModel.isBlank()) {
            entry.skinModel = "wide";
        }
        entry.rememberSkin(entry.skinPath);
        LocalSkinTextures.invalidate(entry);
        AccountConfig.get().save();
        return true;
    }

    /**
     * Only an explicit metadata.model of "slim" (any case) gives "slim". Missing metadata or any
     * other value gives "wide".
     */
    private static String detectModelFromTextures(JsonObject skinObj) {
        if (skinObj.has("metadata")) {
            JsonObject metadata = skinObj.getAsJsonObject("metadata");
            if (metadata != null && metadata.has("model") && "slim".equalsIgnoreCase(metadata.get("model").getAsString())) {
                return "slim";
            }
        }
        return "wide";
    }

    /**
     * Keeps one file per account id, so each download overwrites that account's previous skin. For
     * example, id "abc" is written to config/cma_skins/abc.png, and its absolute path is returned.
     */
    private static String downloadAndStore(String accountId, String url) throws Exception {
        Path targetDir = FabricLoader.getInstance().getConfigDir().resolve("cma_skins");
        Files.createDirectories(targetDir);
        Path target = targetDir.resolve(accountId + ".png");
        try (InputStream stream = open(url)) {
            Files.copy(stream, target, StandardCopyOption.REPLACE_EXISTING);
        }
        return target.toAbsolutePath().toString();
    }

    /**
     * Every error, including the HTTP status exception from open, becomes "", which the callers
     * treat as no data.
     */
    private static String readString(String url) throws Exception {
        try (InputStream stream = open(url)) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            return "";
        }
    }

    private static InputStream open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("User-Agent", "CMA/1.0");
        // A status outside 200–399 throws; for example, 404 gives IllegalStateException("HTTP
        // 404"). The 5-second connect and read timeouts bound how long refresh can block on each
        // request.
        int code = connection.getResponseCode();
        if (code < 200 || code >= 400) {
            throw new IllegalStateException("HTTP " + code);
        }
        return connection.getInputStream();
    }
}
