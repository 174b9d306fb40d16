package ru.teldenex.cma.network;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class CmaNetworking {
    private CmaNetworking() {
    }

    public static void initCommon() {
        PayloadTypeRegistry.playC2S().register(UploadSkinC2SPayload.ID, UploadSkinC2SPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncSkinS2CPayload.ID, SyncSkinS2CPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(UploadSkinC2SPayload.ID, (payload, context) -> {
            ServerSkinRepository.put(context.player().method_5667(), new SkinSyncData(payload.model(), payload.png()));
            SyncSkinS2CPayload outbound = new SyncSkinS2CPayload(context.player().method_5667().toString(), payload.model(), payload.png());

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
}
