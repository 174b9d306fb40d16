/*
 * Server-to-client payload, identified as cma:sync_skin, that carries one player's UUID as a
 * string, a model name and PNG bytes; an empty array tells the receiver to drop that player's
 * skin.
 */
package ru.teldenex.cma.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SyncSkinS2CPayload(String uuid, String model, byte[] png) implements class_8710 {
    public static final class_8710.class_9154<SyncSkinS2CPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("cma", "sync_skin"));

    /**
     * The three field pairs give the wire order, uuid then model then png, and decoding passes
     * them to the constructor in that same order.
     */
    public static final class_9139<class_9129, SyncSkinS2CPayload> CODEC = class_9139.method_56436(
            class_9135.field_48554, SyncSkinS2CPayload::uuid,
            class_9135.field_48554, SyncSkinS2CPayload::model,
            class_9135.field_48987, SyncSkinS2CPayload::png,
            SyncSkinS2CPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
