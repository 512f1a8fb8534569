package com.fenvatia.lasso;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * A rope on a mob. The other end is either a player holding it or a fence post
 * it is tied to.
 */
public record LassoTether(
        /** Whose hand is on the rope, if anyone's. */
        Optional<UUID> holder,
        /** The holder's entity id; -1 when tied to a post or loaded from a save. */
        int holderId,
        /** The post it is knotted to, if it is knotted. */
        Optional<BlockPos> post,
        /** The game time the mob breaks free; {@link Long#MAX_VALUE} means never. */
        long freeAt,
        /** The lasso knotted at the post, handed back on untying; empty while held. */
        ItemStack lasso
) {
    /**
     * holderId is not saved, because entity ids do not persist; a loaded tether gets -1. A missing
     * free_at loads as never.
     */
    public static final MapCodec<LassoTether> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            UUIDUtil.CODEC.optionalFieldOf("holder").forGetter(LassoTether::holder),
            BlockPos.CODEC.optionalFieldOf("post").forGetter(LassoTether::post),
            Codec.LONG.optionalFieldOf("free_at", Long.MAX_VALUE).forGetter(LassoTether::freeAt),
            ItemStack.OPTIONAL_CODEC.optionalFieldOf("lasso", ItemStack.EMPTY).forGetter(LassoTether::lasso)
    ).apply(i, (holder, post, freeAt, lasso) -> new LassoTether(holder, -1, post, freeAt, lasso)));

    /**
     * Only holderId, post and freeAt are sent. The client copy has no holder UUID and an empty
     * lasso.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LassoTether> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, LassoTether::holderId,
            ByteBufCodecs.optional(BlockPos.STREAM_CODEC), LassoTether::post,
            ByteBufCodecs.VAR_LONG, LassoTether::freeAt,
            (id, post, freeAt) -> new LassoTether(Optional.empty(), id, post, freeAt, ItemStack.EMPTY)
    );

    /** A rope held by a player. */
    public static LassoTether held(UUID holder, int holderId, long freeAt) {
        return new LassoTether(Optional.of(holder), holderId, Optional.empty(), freeAt, ItemStack.EMPTY);
    }

    public LassoTether tiedTo(BlockPos post, ItemStack lasso) {
        // Tying drops the holder and sets holderId to -1 but keeps freeAt, so the timer runs on at
        // the post.
        return new LassoTether(Optional.empty(), -1, Optional.of(post), freeAt, lasso);
    }

    public LassoTether heldBy(UUID holder, int holderId) {
        // Taking the rope up again clears the post and the kept lasso; the lasso has already been
        // handed back.
        return new LassoTether(Optional.of(holder), holderId, Optional.empty(), freeAt, ItemStack.EMPTY);
    }

    public LassoTether withFreeAt(long freeAt) {
        return new LassoTether(holder, holderId, post, freeAt, lasso);
    }

    /** Whether the mob will eventually break free. */
    public boolean struggles() {
        return freeAt != Long.MAX_VALUE;
    }
}
