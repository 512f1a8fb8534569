/*
 * Turns deaths into FugitiveService outcomes. When a player dies with a bounty on them, the bounty
 * is settled in one of two ways. A killing player who holds an active, owned writ for it catches
 * them and has their writs marked slain; a LawmanEntity killer serves justice instead. Any other
 * killer leaves the bounty standing. A player without a bounty who is killed by another player
 * outside a duel makes the killer commit GUNFIGHT when PvP counts. A player who kills a lawman,
 * villager, wandering trader or non-player-built iron golem commits the matching crime. On login,
 * a wanted player's fugitive state is refreshed.
 */
package com.fenvatia.event;

import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.WritData;
import com.fenvatia.duel.DuelService;
import com.fenvatia.entity.LawmanEntity;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.law.FugitiveService;
import com.fenvatia.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Records crimes from killings and settles the bounties on wanted players when they die.
 */
@EventBusSubscriber(modid = "fenvatia")
public final class FugitiveEvents {

    private FugitiveEvents() {
    }

    /**
     * Decides whether a death settles a bounty or counts as a crime.
     */
    @SubscribeEvent
    static void onDeath(final LivingDeathEvent event) {
        final LivingEntity victim = event.getEntity();
        // Death events also fire client-side; crimes and bounties are only handled on the server.
        if (victim.level().isClientSide()) {
            return;
        }
        // The source entity is the credited attacker, for example the shooter rather than the
        // arrow. It is null for falls and other deaths with no attacker, which then match none of
        // the checks below.
        final Entity killer = event.getSource().getEntity();

        // A wanted player's death settles their bounty.
        if (victim instanceof final ServerPlayer corpse) {
            final Bounty bounty = FugitiveService.bountyFor(corpse.level().getServer(), corpse.getUUID());
            if (bounty != null) {
                // The killing hunter must carry their own ACTIVE writ for this exact bounty id;
                // killing a wanted player without one settles nothing.
                if (killer instanceof final ServerPlayer hunter && holdsWrit(hunter, bounty)) {
                    OutlawEntity.markWritsSlain(hunter, bounty.id());
                    hunter.sendSystemMessage(Component.translatable("message.fenvatia.fugitive.got", corpse.getName())
                            .withColor(0xF2C14E));
                    FugitiveService.clear(corpse.level().getServer(), corpse.getUUID(), FugitiveService.Cleared.CAUGHT);
                } else if (killer instanceof LawmanEntity) {
                    FugitiveService.clear(corpse.level().getServer(), corpse.getUUID(), FugitiveService.Cleared.JUSTICE);
                }
                // Returns for every wanted victim, settled or not, so a wanted player's death
                // never also counts as a gunfight crime.
                return;
            }

            // Killing another player outside a duel is a crime when PvP counts.
            if (killer instanceof final ServerPlayer murderer && murderer != corpse
                    && FugitiveService.pvpCounts() && !DuelService.inDuel(corpse)) {
                // Self-kills, kills of a victim who is in a duel, and all kills while pvpCounts()
                // is false commit nothing.
                FugitiveService.commit(murderer, FugitiveService.Crime.GUNFIGHT);
            }
            return;
        }

        // Non-player victims only lead to crimes when a player gets the kill credit.
        if (!(killer instanceof final ServerPlayer criminal)) {
            return;
        }
        // The checks are exclusive and run in order, and any other mob commits nothing.
        if (victim instanceof LawmanEntity) {
            FugitiveService.commit(criminal, FugitiveService.Crime.LAWMAN);
        } else if (victim instanceof Villager) {
            FugitiveService.commit(criminal, FugitiveService.Crime.MURDER);
        } else if (victim instanceof WanderingTrader) {
            FugitiveService.commit(criminal, FugitiveService.Crime.TRADER);
        } else if (victim instanceof final IronGolem golem && !golem.isPlayerCreated()) {
            // Only golems not built by a player count, so killing a player-built golem is no crime
            // here.
            FugitiveService.commit(criminal, FugitiveService.Crime.GOLEM);
        }
    }

    /**
     * Whether the hunter carries an active writ of their own for this bounty.
     */
    private static boolean holdsWrit(final ServerPlayer hunter, final Bounty bounty) {
        for (int slot = 0; slot < hunter.getInventory().getContainerSize(); slot++) {
            final ItemStack stack = hunter.getInventory().getItem(slot);
            final WritData writ = stack.is(ModItems.BOUNTY_WRIT.get()) ? WritData.get(stack) : null;
            // Non-writ stacks map to null. A match needs the same bounty id, ACTIVE status and
            // ownership by this hunter, and the first such writ ends the scan.
            if (writ != null && writ.bounty().id().equals(bounty.id()) && writ.status() == WritData.Status.ACTIVE
                    && writ.isOwnedBy(hunter.getUUID())) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    static void onLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        // Only wanted players are touched at login; for them, update refreshes the fugitive state.
        if (event.getEntity() instanceof final ServerPlayer player && FugitiveService.isWanted(player)) {
            FugitiveService.update(player);
        }
    }
}
