/*
 * Hands server-side game events for mobs that carry the lasso tether attachment on to
 * LassoService. Each tick calls LassoService.tick on a tethered mob. Death, logout, dimension
 * change and server stop end tethers through release, releaseHeldBy or clear. An empty main hand
 * on a fence asks LassoService.untie. The damage and teleport handlers check only the attachment,
 * so they apply on both sides.
 */
package com.fenvatia.event;

import com.fenvatia.lasso.LassoService;
import com.fenvatia.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Routes incoming game events to the relevant {@link LassoService} hooks and
 * applies the lasso's restrictions (no ender teleports, no damage dealt)
 * for as long as the attachment is set.
 */
@EventBusSubscriber(modid = "fenvatia")
public final class LassoEvents {
    private LassoEvents() {
    }

    @SubscribeEvent
    static void onEntityTick(EntityTickEvent.Post event) {
        Entity e = event.getEntity();
        // Runs only on the server and only for mobs that have the attachment, so untethered mobs
        // never reach LassoService.
        if (e instanceof Mob mob && !mob.level().isClientSide() && mob.hasData(ModAttachments.LASSO_TETHER)) {
            LassoService.tick(mob);
        }
    }

    /** A tethered creature deals no damage. */
    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        Entity attacker = event.getSource().getEntity();
        // The source entity is null for environmental damage. For a projectile it is the shooter,
        // so shots from a tethered mob are cancelled too.
        if (attacker != null && attacker.hasData(ModAttachments.LASSO_TETHER)) {
            event.setCanceled(true);
        }
    }

    /** A tethered creature cannot teleport itself away. */
    @SubscribeEvent
    static void onEnderTeleport(EntityTeleportEvent.EnderEntity event) {
        if (event.getEntity().hasData(ModAttachments.LASSO_TETHER)) {
            event.setCanceled(true);
        }
    }

    /** Death releases the tether. */
    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        // The death check mirrors the tick check: server side, a Mob, and only while the
        // attachment is present.
        if (event.getEntity() instanceof Mob mob && !mob.level().isClientSide() && mob.hasData(ModAttachments.LASSO_TETHER)) {
            LassoService.release(mob, LassoService.Release.DIED);
        }
    }

    @SubscribeEvent
    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand, so ignoring the off hand handles each click once; on the
        // client the player is not a ServerPlayer, so nothing happens there.
        if (event.getHand() != InteractionHand.MAIN_HAND || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.getMainHandItem().isEmpty() && event.getLevel().getBlockState(event.getPos()).is(BlockTags.FENCES)) {
            // The click is consumed only when untie reports success; otherwise the fence keeps its
            // normal interaction.
            if (LassoService.untie(player, event.getPos())) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
            }
        }
    }

    @SubscribeEvent
    static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // QUIET is used for every release the player did not trigger by hand, here and on
            // dimension change.
            LassoService.releaseHeldBy(player, LassoService.Release.QUIET);
        }
    }

    @SubscribeEvent
    static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LassoService.releaseHeldBy(player, LassoService.Release.QUIET);
        }
    }

    @SubscribeEvent
    static void onServerStopped(ServerStoppedEvent event) {
        // Runs after the last level has stopped, resetting LassoService for the next server start.
        LassoService.clear();
    }
}
