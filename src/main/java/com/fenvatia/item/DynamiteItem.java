package com.fenvatia.item;

import com.fenvatia.entity.DynamiteEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A stick of dynamite. Using it lights the fuse and throws a {@link DynamiteEntity} along the
 * player's look; one stick is spent unless the player can instabuild.
 */
public class DynamiteItem extends Item {
    /** Throw speed, a little slower than a snowball so the stick arcs. */
    public static final float THROW_SPEED = 0.9F;

    public DynamiteItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Runs on both sides, so the thrower hears the fuse catch at once.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.FLINTANDSTEEL_USE,
                SoundSource.PLAYERS, 0.8F, 1.1F);
        // Only the server spawns the lit stick; the client sees it once it is added.
        if (level instanceof ServerLevel server) {
            DynamiteEntity stick = new DynamiteEntity(server, player, stack);
            stick.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, THROW_SPEED, 1.0F);
            server.addFreshEntity(stick);
        }
        player.awardStat(Stats.ITEM_USED.get(this));
        // Creative players keep the stick.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
