package com.fenvatia.law;

import com.fenvatia.Currency;
import com.fenvatia.DoaConfig;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.BountyKind;
import com.fenvatia.bounty.FugitiveLedger;
import com.fenvatia.bounty.OutlawTrait;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Turns a player into a fugitive: a wanted player gets a {@code FUGITIVE}
 * bounty in the fugitive ledger, keyed by the player's id.
 */
public final class FugitiveService {
    private FugitiveService() {
    }

    /** Whether the player's infamy makes them wanted. */
    public static boolean isWanted(Player player) {
        return LawService.data(player).isWanted();
    }

    /** The live ledger entry for a player, if they're wanted. */
    public static @Nullable Bounty bountyFor(MinecraftServer server, UUID player) {
        return FugitiveLedger.get(server).get(player);
    }

    /** Whether a given bounty id names a <em>current</em> outlaw. */
    public static boolean isActive(MinecraftServer server, UUID bountyId) {
        return FugitiveLedger.get(server).isActive(bountyId);
    }

    /** A crime was committed: add infamy and open the case the first time the line is crossed. */
    public static void commit(ServerPlayer criminal, Crime crime) {
        // Creative and spectator players are skipped entirely, so they gain no infamy.
        if (criminal.isCreative() || criminal.isSpectator()) {
            return;
        }
        LawmanData before = LawService.data(criminal);
        // Infamy adds up across crimes and is clamped at zero. One MURDER (4) reaches WANTED_AT at
        // once, while a GOLEM (2) takes two.
        LawmanData after = before.withInfamy(before.infamy() + crime.infamy);
        LawService.set(criminal, after);
        // Below the wanted line only the criminal is warned, and no ledger entry is written.
        if (!after.isWanted()) {
            criminal.sendOverlayMessage(Component.translatable("message.fenvatia.crime.seen",
                    crime.describe()).withColor(0xE8A33A));
            return;
        }
        // This runs on every crime once wanted, so the tier and reward keep growing.
        update(criminal);
        // Announce only the crossing, not every crime after it.
        if (!before.isWanted()) {
            Component news = Component.translatable("message.fenvatia.wanted.broadcast",
                    criminal.getName(), crime.describe()).withColor(0xC8553D);
            for (ServerPlayer p : criminal.level().getServer().getPlayerList().getPlayers()) {
                p.sendSystemMessage(news);
            }
            criminal.level().playSound(null, criminal.blockPosition(),
                    SoundEvents.BELL_BLOCK, SoundSource.PLAYERS, 1.5F, 0.5F);
            LawService.title(criminal,
                    Component.translatable("title.fenvatia.wanted").withColor(0xC8553D),
                    Component.translatable("subtitle.fenvatia.wanted").withColor(0xE8D5A8));
        }
    }

    /** Write the case into the ledger, scaled by the player's infamy. */
    public static void update(ServerPlayer player) {
        LawmanData d = LawService.data(player);
        if (!d.isWanted()) {
            return;
        }
        FugitiveLedger ledger = FugitiveLedger.get(player.level().getServer());
        Bounty old = ledger.get(player.getUUID());
        int infamy = d.infamy();
        // Tier is 1 below 10 infamy, 2 from 10 and 3 from 20.
        int tier = infamy >= 20 ? 3 : infamy >= 10 ? 2 : 1;
        // Infamy 4 gives a reward of 14. The cap of 48 is reached at infamy 21.
        int reward = Math.min(48, 6 + infamy * 2);
        // Reputation has no cap: infamy 4 gives 23 and infamy 30 gives 75.
        int rep = 15 + infamy * 2;
        // Keep the existing case id so one outlaw has one case file.
        Bounty b = new Bounty(old != null ? old.id() : UUID.randomUUID(), BountyKind.FUGITIVE, tier,
                player.getPlainTextName(), "", 0, Bounty.NO_TARGET, 0, reward, rep,
                OutlawTrait.NONE, Optional.of(player.getUUID()));
        // This replaces any earlier entry under the same player id.
        ledger.put(player.getUUID(), b);
    }

    public enum Crime {
        /**
         * MURDER, LAWMAN and GUNFIGHT each reach WANTED_AT (4) on their own; GOLEM and TRADER take
         * two.
         */
        MURDER(4), LAWMAN(6), GOLEM(2), TRADER(2), GUNFIGHT(5);
        public final int infamy;

        Crime(int infamy) {
            this.infamy = infamy;
        }

        public Component describe() {
            // The key comes from the lowercased constant name, so renaming a constant changes its
            // translation key.
            return Component.translatable("crime.fenvatia." + name().toLowerCase(Locale.ROOT));
        }
    }

    /** Why a fugitive's name comes off the board. */
    public enum Cleared {
        CAUGHT,
        JUSTICE,
        PAID,     // they paid their fine
        FORGOTTEN
    }

    /** Pull a fugitive off the board and clear their case file. */
    public static void clear(MinecraftServer server, UUID player, Cleared why) {
        // The entry is removed whether or not the player is online; infamy is reset only when they
        // are.
        Bounty b = FugitiveLedger.get(server).remove(player);
        ServerPlayer p = server.getPlayerList().getPlayer(player);
        if (p != null) {
            LawService.set(p, LawService.data(p).withInfamy(0));
        }
        // The announcement needs the entry's name, so nothing is broadcast when there was no
        // entry.
        if (b == null) {
            return;
        }
        // Only captures and justice are announced to the whole server.
        if (why == Cleared.CAUGHT || why == Cleared.JUSTICE) {
            Component news = Component.translatable(
                    "message.fenvatia.wanted.justice", b.name()).withColor(0xE8D5A8);
            for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                other.sendSystemMessage(news);
            }
        }
    }

    /**
     * The straight-and-narrow way off the board: pay the bounty's reward as a
     * fine in currency and the case is cleared. Reputation goes untouched.
     * Returns false only when the player is not wanted.
     */
    public static boolean payFine(ServerPlayer player) {
        Bounty b = bountyFor(player.level().getServer(), player.getUUID());
        if (b == null) {
            return false;
        }
        // The fine is the current reward, so it rises with infamy up to 48.
        int fine = b.reward();
        int have = player.getInventory().countItem(Currency.item());
        if (have < fine) {
            player.sendOverlayMessage(Component.translatable(
                    "message.fenvatia.fine.short", fine, Currency.name())
                            .withColor(0xC8553D));
            return true; // handled, even though nothing was paid
        }
        // The total was counted first, so this loop finds enough. It takes from slots in order,
        // across several stacks.
        int left = fine;
        for (int i = 0; i < player.getInventory().getContainerSize() && left > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (Currency.is(stack)) {
                int take = Math.min(left, stack.getCount());
                stack.shrink(take);
                left -= take;
            }
        }
        // Clearing also sets infamy back to zero, so the next crime starts from nothing.
        clear(player.level().getServer(), player.getUUID(), Cleared.PAID);
        player.sendOverlayMessage(Component.translatable(
                "message.fenvatia.fine.paid", fine, Currency.name()).withColor(0x7CE38B));
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.VILLAGER_YES, SoundSource.PLAYERS, 1.0F, 0.9F);
        return true;
    }

    public static boolean pvpCounts() {
        return DoaConfig.b(DoaConfig.PVP_INFAMY);
    }
}
