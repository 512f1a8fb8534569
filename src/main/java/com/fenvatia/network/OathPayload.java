package com.fenvatia.network;

import com.fenvatia.FenvaTia;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server -> client: the state of an oath taken at a bounty board.
 */
public record OathPayload(BlockPos board, int state) implements CustomPacketPayload {
    /** The oath was broken off. */
    public static final int BROKEN = 0;
    /** The oath was started. */
    public static final int STARTED = 1;
    /** The oath was sworn. */
    public static final int SWORN = 2;

    public static final Type<OathPayload> TYPE =
            new Type<>(FenvaTia.id("oath"));
    /**
     * The wire order is the board position followed by the state as a var-int. Any int decodes,
     * not just BROKEN, STARTED and SWORN.
     */
    public static final StreamCodec<ByteBuf, OathPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, OathPayload::board,
            ByteBufCodecs.VAR_INT, OathPayload::state,
            OathPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
