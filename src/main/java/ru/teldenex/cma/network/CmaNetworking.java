package ru.teldenex.cma.network;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class CmaNetworking {
    /** A skin PNG is a few KiB; a larger upload, or one whose image is larger, is refused. */
    private static final int MAX_SKIN_BYTES = 64 * 1024;
    private static final int MAX_SKIN_SIDE = 512;
    /** Each player's uploads are taken at most once in this many milliseconds. */
    private static final long UPLOAD_INTERVAL_MS = 1000;
    private static final Map<UUID, Long> LAST_UPLOAD = new ConcurrentHashMap<>();

    private CmaNetworking() {
    }

    public static void initCommon() {
        PayloadTypeRegistry.playC2S().register(UploadSkinC2SPayload.ID, UploadSkinC2SPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncSkinS2CPayload.ID, SyncSkinS2CPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(UploadSkinC2SPayload.ID, (payload, context) -> {
            // Only a skin image, or an empty upload that clears the skin, is stored and sent on.
            long now = System.currentTimeMillis();
            Long last = LAST_UPLOAD.get(context.player().method_5667());
            if (last != null && now - last < UPLOAD_INTERVAL_MS || !isSkinPng(payload.png())) {
                return;
            }
            LAST_UPLOAD.put(context.player().method_5667(), now);
            String model = "slim".equalsIgnoreCase(payload.model()) ? "slim" : "wide";
            ServerSkinRepository.put(context.player().method_5667(), new SkinSyncData(model, payload.png()));
            SyncSkinS2CPayload outbound = new SyncSkinS2CPayload(context.player().method_5667().toString(), model, payload.png());

            for (class_3222 player : PlayerLookup.all(context.player().method_5682())) {
                ServerPlayNetworking.send(player, outbound);
            }
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            for (Map.Entry<UUID, SkinSyncData> entry : ServerSkinRepository.all().entrySet()) {
                SkinSyncData data = entry.getValue();
                if (data == null) {
                    continue;
                }
                ServerPlayNetworking.send(handler.field_14140, new SyncSkinS2CPayload(entry.getKey().toString(), data.model(), data.png()));
            }
        });
    }

    /**
     * Empty, or a PNG within MAX_SKIN_BYTES whose header gives an image of at most MAX_SKIN_SIDE
     * each way.
     */
    private static boolean isSkinPng(byte[] png) {
        if (png.length == 0) {
            return true;
        }
        if (png.length < 24 || png.length > MAX_SKIN_BYTES) {
            return false;
        }
        ByteBuffer header = ByteBuffer.wrap(png);
        int width = header.getInt(16);
        int height = header.getInt(20);
        return header.getLong(0) == 0x89504E470D0A1A0AL && header.getInt(12) == 0x49484452
                && width > 0 && width <= MAX_SKIN_SIDE && height > 0 && height <= MAX_SKIN_SIDE;
    }
}
