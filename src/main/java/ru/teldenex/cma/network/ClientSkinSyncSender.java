/*
 * Builds the skin upload that is sent to the server from an account entry. A blank value or the
 * names steve or alex yield an empty image. An http or https value is downloaded, and any other
 * value is read as a file path.
 */
package ru.teldenex.cma.network;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import ru.teldenex.cma.config.AccountEntry;

public final class ClientSkinSyncSender {
    private ClientSkinSyncSender() {
    }

    public static UploadSkinC2SPayload buildPayload(AccountEntry entry) {
        try {
            if (entry == null) {
                return new UploadSkinC2SPayload("wide", new byte[0]);
            }

            String skinValue = entry.displaySkin();
            String model = entry.displaySkinModel();

            if (skinValue == null || skinValue.isBlank()
                    || "steve".equalsIgnoreCase(skinValue)
                    || "alex".equalsIgnoreCase(skinValue)) {
                // An empty image with the entry's model asks the server to drop this player's
                // stored skin.
                return new UploadSkinC2SPayload(model, new byte[0]);
            }

            if (skinValue.startsWith("http://") || skinValue.startsWith("https://")) {
                try (InputStream in = URI.create(skinValue).toURL().openStream()) {
                    return new UploadSkinC2SPayload(model, in.readAllBytes());
                }
            }

            Path path = Path.of(skinValue);
            if (!path.isAbsolute()) {
                // A relative value such as skins/me.png is resolved against the game directory,
                // and normalize removes any . or .. segments.
                path = FabricLoader.getInstance().getGameDir().resolve(skinValue).normalize();
            }

            if (!Files.exists(path)) {
                return new UploadSkinC2SPayload(model, new byte[0]);
            }

            return new UploadSkinC2SPayload(model, Files.readAllBytes(path));
        } catch (Exception ignored) {
            // Any failure, such as a malformed URL, a download error or an invalid path, ends in
            // an empty wide upload instead of an exception.
            return new UploadSkinC2SPayload("wide", new byte[0]);
        }
    }
}
