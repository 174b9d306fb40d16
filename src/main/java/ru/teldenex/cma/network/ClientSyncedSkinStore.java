/*
 * Holds the skins the server has synced, keyed by player UUID. Each PNG is decoded with
 * class_1011.method_4309 and registered under a cma:server_skin id. A class_8685 pointing at that
 * id is then stored for get to return.
 */
package ru.teldenex.cma.network;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8685;

public final class ClientSyncedSkinStore {
    private static final Map<UUID, class_8685> SKINS = new ConcurrentHashMap<>();

    private ClientSyncedSkinStore() {
    }

    public static void clear() {
        SKINS.clear();
    }

    public static void put(UUID uuid, String model, byte[] png) {
        try {
            // A missing or empty image removes the player's entry, which mirrors the empty upload
            // that clears a skin.
            if (png == null || png.length == 0) {
                SKINS.remove(uuid);
                return;
            }

            class_1011 image = class_1011.method_4309(new ByteArrayInputStream(png));
            // Dashes are stripped, so the path is server_skin/ plus 32 hex digits, and a repeated
            // put for the same player reuses the same id.
            class_2960 textureId = class_2960.method_60655("cma", "server_skin/" + uuid.toString().replace("-", ""));
            class_310.method_1551().method_1531().method_4616(textureId, new class_1043(() -> "cma-server-skin-" + uuid, image));

            // A model of slim, in any letter case, picks field_41122, and every other value picks
            // field_41123.
            SKINS.put(uuid, new class_8685(
                    textureId,
                    null,
                    null,
                    null,
                    "slim".equalsIgnoreCase(model) ? class_8685.class_7920.field_41122 : class_8685.class_7920.field_41123,
                    false
            ));
        } catch (Exception ignored) {
        }
    }

    public static class_8685 get(UUID uuid) {
        return SKINS.get(uuid);
    }
}
