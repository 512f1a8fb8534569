/*
 * Runs server-side upkeep and writ bookkeeping for players. Each player tick advances LawService's
 * oath state and NotorietyService's state. Logout passes the player's UUID to LawService.forget.
 * Login walks the inventory and marks active writs slain when the shared BountyLedger records
 * their bounty as slain. A dying player has their owned, unfailed writs failed, while a mob killed
 * by a player advances one matching varmint writ in the killer's inventory. Every writ change
 * reads WritData from the stack, derives a new value and writes it back onto the same stack with
 * applyTo.
 */
package com.fenvatia.event;

import com.fenvatia.bounty.BountyLedger;
import com.fenvatia.bounty.VarmintTarget;
import com.fenvatia.bounty.WritData;
import com.fenvatia.law.LawService;
import com.fenvatia.law.NotorietyService;
import com.fenvatia.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Per-tick upkeep plus the handful of lifecycle hooks that do not belong to any one subsystem.
 */
@EventBusSubscriber(modid = "fenvatia")
public final class CommonEvents {

    private CommonEvents() {
    }

    @SubscribeEvent
    static void onPlayerTick(final PlayerTickEvent.Post event) {
        // Client-side player instances fail this pattern match and are skipped, so the law and
        // notoriety ticks run only on the server.
        if (event.getEntity() instanceof final ServerPlayer player) {
            LawService.tickOath(player);
            NotorietyService.tick(player);
        }
    }

    @SubscribeEvent
    static void onLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        LawService.forget(event.getEntity().getUUID());
    }

    @SubscribeEvent
    static void onLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof final ServerPlayer player)) {
            return;
        }
        // Writs whose bounty was slain while the player was away are marked slain.
        final BountyLedger ledger = BountyLedger.get(player.level().getServer());
        // Every container slot is scanned. Only ACTIVE writs change, and no ownership check is
        // made here, so any carried writ whose bounty the ledger lists as slain is updated.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            final ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.is(ModItems.BOUNTY_WRIT.get())) {
                continue;
            }
            final WritData writ = WritData.get(stack);
            if (writ != null && writ.status() == WritData.Status.ACTIVE && ledger.isSlain(writ.bounty().id())) {
                writ.withStatus(WritData.Status.SLAIN).applyTo(stack);
            }
        }
    }

    /**
     * Fails every writ the player owns and tells them how many were lost.
     */
    private static void failWrits(final ServerPlayer player) {
        // Counts only the writs actually changed. With two owned active writs, one owned writ
        // already failed and one writ owned by another player, failed ends at 2 and the message
        // reports 2.
        int failed = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            final ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.is(ModItems.BOUNTY_WRIT.get())) {
                continue;
            }
            final WritData writ = WritData.get(stack);
            if (writ == null || writ.isFailed() || !writ.isOwnedBy(player.getUUID())) {
                continue;
            }
            writ.withStatus(WritData.Status.FAILED).applyTo(stack);
            failed++;
        }
        // No message is sent when nothing was failed, for example when the player dies carrying no
        // writs.
        if (failed > 0) {
            player.sendSystemMessage(Component.translatable("message.fenvatia.writs_failed", failed)
                    .withColor(0xC8553D));
        }
    }

    /**
     * Counts varmint kills on the contract, and fails the writs when the lawman falls. Only the
     * player who took the contract gets the progress.
     */
    @SubscribeEvent
    static void onDeath(final LivingDeathEvent event) {
        final LivingEntity dead = event.getEntity();
        // Death events also fire on the client; writs are only edited on the server side.
        if (dead.level().isClientSide()) {
            return;
        }
        // A player's death is handled only as the lawman falling and never as a varmint kill, so
        // the method returns right after failing writs.
        if (dead instanceof final ServerPlayer lawman) {
            failWrits(lawman);
            return;
        }
        // Only kills credited to a player count. Deaths with no attacker, or kills by other mobs,
        // leave writs untouched.
        if (!(event.getSource().getEntity() instanceof final ServerPlayer killer)) {
            return;
        }
        // Entity types with no VarmintTarget mapping return here, before any inventory scan.
        final VarmintTarget target = VarmintTarget.byType(dead.getType());
        if (target == null) {
            return;
        }
        for (int slot = 0; slot < killer.getInventory().getContainerSize(); slot++) {
            final ItemStack stack = killer.getInventory().getItem(slot);
            if (!stack.is(ModItems.BOUNTY_WRIT.get())) {
                continue;
            }
            final WritData writ = WritData.get(stack);
            // Skips outlaw bounties, writs already ready or failed, writs owned by someone else,
            // and writs whose target id differs from this mob's. As a result, a kill only feeds an
            // open varmint contract for this creature.
            if (writ == null || writ.bounty().isOutlaw() || writ.isReady() || writ.isFailed()
                    || !writ.isOwnedBy(killer.getUUID()) || !writ.bounty().target().equals(target.id())) {
                continue;
            }
            // Progress rises by exactly one per kill. The new WritData is written back before the
            // ready check, so the stack holds the updated count whichever message is shown, for
            // example "4 of 5" in the progress overlay.
            final WritData next = writ.withProgress(writ.progress() + 1);
            next.applyTo(stack);
            if (next.isReady()) {
                killer.level().playSound(null, killer.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6F, 1.4F);
                killer.sendOverlayMessage(Component.translatable("message.fenvatia.varmints_cleared",
                        target.plural(next.bounty().count())).withColor(0xF2C14E));
            } else {
                killer.sendOverlayMessage(Component.translatable("message.fenvatia.varmint_progress",
                        target.type().getDescription(), next.progress(), next.bounty().count()).withColor(0xD8C9A8));
            }
            // Stops after the first qualifying writ, so a player holding two matching writs
            // advances only one of them per kill.
            return;
        }
    }

    @SubscribeEvent
    static void onCommands(final RegisterCommandsEvent event) {
        // Registration is delegated so that the whole command tree lives in DoaCommands.
        DoaCommands.register(event.getDispatcher());
    }
}
