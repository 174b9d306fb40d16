/*
 * Client side of skin sync. Incoming sync payloads are stored in ClientSyncedSkinStore. Joining a
 * server clears that store and uploads the current account's skin, and disconnecting clears both
 * the store and the remembered fingerprint. An upload is skipped when the username, skin value and
 * model match the last one sent, and forceUploadCurrentSkin resets that memory to send anyway.
 */
package ru.teldenex.cma.network;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;

public final class CmaClientNetworking {
    /**
     * Empty means nothing has been uploaded on this connection yet; a real fingerprint always
     * contains two | separators, so it never equals this.
     */
    private static String lastUploadedFingerprint = "";

    private CmaClientNetworking() {
    }

    public static void initClient() {
        ClientPlayNetworking.registerGlobalReceiver(SyncSkinS2CPayload.ID, (payload, context) -> {
            class_310 client = context.client();
            // A payload whose uuid string is malformed makes UUID.fromString throw, and the catch
            // drops that payload.
            client.execute(() -> {
                try {
                    ClientSyncedSkinStore.put(UUID.fromString(payload.uuid()), payload.model(), payload.png());
                } catch (Exception ignored) {
                }
            });
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            ClientSyncedSkinStore.clear();
            uploadCurrentSkin();
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            ClientSyncedSkinStore.clear();
            // Reset so that the next join uploads the skin again, even when it is unchanged.
            lastUploadedFingerprint = "";
        });
    }

    // Only when in a world on a remote server that accepts the upload packet
    private static boolean canUploadNow(class_310 client) {
        return client != null
                && client.field_1687 != null
                && client.field_1724 != null
                && client.method_1562() != null
                && client.method_1576() == null
                && ClientPlayNetworking.canSend(UploadSkinC2SPayload.ID);
    }

    public static void uploadCurrentSkin() {
        class_310 client = class_310.method_1551();
        if (!canUploadNow(client)) {
            return;
        }

        AccountEntry current = AccountConfig.get().current();
        if (current == null) {
            return;
        }

        // For example alice|skins/a.png|slim; changing any one of the three parts causes a new
        // upload.
        String fingerprint = current.username + "|" + current.displaySkin() + "|" + current.displaySkinModel();
        if (fingerprint.equals(lastUploadedFingerprint)) {
            return;
        }

        // Set before the payload is built, so a build that falls back to an empty upload still
        // counts as sent for this fingerprint.
        lastUploadedFingerprint = fingerprint;
        ClientPlayNetworking.send(ClientSkinSyncSender.buildPayload(current));
    }

    public static void forceUploadCurrentSkin() {
        class_310 client = class_310.method_1551();
        if (!canUploadNow(client)) {
            return;
        }
        // Clearing it lets uploadCurrentSkin's duplicate check pass, and uploadCurrentSkin repeats
        // the connection check itself.
        lastUploadedFingerprint = "";
        uploadCurrentSkin();
    }
}
