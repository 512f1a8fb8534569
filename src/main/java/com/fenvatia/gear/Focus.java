package com.fenvatia.gear;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A player's accumulated steadiness: one stack per shot quickly followed by another. */
public record Focus(int stacks, long lastShot) {

    /**
     * Half of Long.MIN_VALUE keeps gameTime - lastShot from overflowing while staying far beyond
     * WINDOW, so active() is 0.
     */
    public static final Focus NONE = new Focus(0, Long.MIN_VALUE / 2);

    /** Max ticks between shots for the hold to build instead of reset. */
    public static final int WINDOW = 30;
    /**
     * Hard cap on stacks, so at most 4 * 0.22 = 0.88 is removed.
     */
    public static final int MAX = 4;
    /** Spread/recoil removed per active stack. */
    public static final double PER_STACK = 0.22;

    /**
     * Missing fields decode to 0 stacks, which is inactive whatever last_shot holds.
     */
    public static final MapCodec<Focus> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.INT.optionalFieldOf("stacks", 0).forGetter(Focus::stacks),
            Codec.LONG.optionalFieldOf("last_shot", 0L).forGetter(Focus::lastShot)
    ).apply(i, Focus::new));

    public static final StreamCodec<ByteBuf, Focus> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, Focus::stacks,
            ByteBufCodecs.VAR_LONG, Focus::lastShot,
            Focus::new
    );

    /** The hold as it stands right now (zero once the last shot is older than the window). */
    public int active(long gameTime) {
        // The window is inclusive: a shot exactly 30 ticks later still counts.
        return gameTime - lastShot <= WINDOW ? stacks : 0;
    }

    public Focus afterShot(long gameTime) {
        // With 2 stacks, a shot 20 ticks later gives 3, while one 31 ticks later restarts at 1.
        int next = gameTime - lastShot <= WINDOW ? Math.min(MAX, stacks + 1) : 1;
        return new Focus(next, gameTime);
    }
}
