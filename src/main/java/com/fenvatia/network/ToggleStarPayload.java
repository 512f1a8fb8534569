/*
 * An empty request that carries no fields; every message is the one shared INSTANCE.
 */
package com.fenvatia.network;

import com.fenvatia.FenvaTia;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client -> server: asks the server to toggle the player's star. Carries no data.
 */
public record ToggleStarPayload() implements CustomPacketPayload {
    public static final ToggleStarPayload INSTANCE = new ToggleStarPayload();

    public static final Type<ToggleStarPayload> TYPE =
            new Type<>(FenvaTia.id("toggle_star"));
    /**
     * The unit codec writes no bytes and decodes every message to INSTANCE, so all requests are
     * identical.
     */
    public static final StreamCodec<ByteBuf, ToggleStarPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
