/*
 * Client-to-server payload, identified as cma:upload_skin, with a model name and PNG bytes; an
 * empty array asks the server to clear the sender's skin.
 */
package ru.teldenex.cma.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record UploadSkinC2SPayload(String model, byte[] png) implements class_8710 {
    public static final class_8710.class_9154<UploadSkinC2SPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("cma", "upload_skin"));

    /**
     * Only model and png are encoded, since the server takes the player's identity from the
     * sending connection.
     */
    public static final class_9139<class_9129, UploadSkinC2SPayload> CODEC = class_9139.method_56435(
            class_9135.field_48554, UploadSkinC2SPayload::model,
            class_9135.field_48987, UploadSkinC2SPayload::png,
            UploadSkinC2SPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
