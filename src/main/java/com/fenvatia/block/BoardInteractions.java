/*
 * Runs the server side of a click on a bounty board's face, where u and v are the hit point's
 * coordinates as BoardLayout tests them. use tries the steps in a fixed order, and the first that
 * applies ends the click. Cashing in gathers what is owed from two sources: prisoners led to the
 * board, and writ items in the inventory that are finished or whose bandit the server-wide
 * BountyLedger marks slain. It then pays the summed total as Currency items thrown from the board.
 * Taking a posting turns a board Bounty into a writ item. The writ carries a hideout position
 * chosen at distances from DoaConfig and a fuzzed hint of where it is. Rank and reputation come
 * from LawService throughout.
 */
package com.fenvatia.block;

import com.fenvatia.Currency;
import com.fenvatia.DoaConfig;
import com.fenvatia.advancement.Achievements;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.BountyLedger;
import com.fenvatia.bounty.BountyRecords;
import com.fenvatia.bounty.CampFinder;
import com.fenvatia.bounty.WritData;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.item.BountyWritItem;
import com.fenvatia.lasso.LassoService;
import com.fenvatia.law.FugitiveService;
import com.fenvatia.law.LawService;
import com.fenvatia.law.LawmanData;
import com.fenvatia.law.NotorietyService;
import com.fenvatia.law.Rank;
import com.fenvatia.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The bounty board's verbs. A click on the panel is handled in this order:
 *
 * <ol>
 *   <li>Anything to collect? <strong>Cash in.</strong>
 *   <li>Wanted? <strong>Pay the fine.</strong>
 *   <li>Not deputized? <strong>Swear the oath.</strong>
 *   <li>On a poster slot? <strong>Take the posting.</strong>
 *   <li>On the status strip? <strong>A status read-out.</strong>
 * </ol>
 */
public final class BoardInteractions {
    private BoardInteractions() {
    }

    /**
     * Clicks on the client side, or off the panel, return PASS so the click counts as unhandled.
     */
    public static InteractionResult use(BountyBoardBlockEntity be, Player player, double u, double v) {
        if (!(player instanceof ServerPlayer sp) || !BoardLayout.onPanel(u, v)) {
            return InteractionResult.PASS;
        }

        // Runs before the wanted and deputy checks, so anything owed is paid out even to a wanted
        // player. It returns false when nothing was owed, and the click moves on.
        if (cashIn(sp, be)) {
            return InteractionResult.SUCCESS_SERVER;
        }

        LawmanData data = LawService.data(sp);

        // A wanted player can only pay off the fine here.
        if (data.isWanted()) {
            // The click is consumed whether or not a fine was paid. This keeps a wanted player
            // away from the oath and the posters.
            if (!FugitiveService.payFine(sp)) {
                sp.sendOverlayMessage(Component.translatable("message.fenvatia.fine.none")
                        .withColor(0xC8553D));
            }
            return InteractionResult.SUCCESS_SERVER;
        }

        if (!data.deputized()) {
            LawService.beginOath(sp, be.getBlockPos());
            return InteractionResult.SUCCESS_SERVER;
        }

        // A negative slot means the hit point is not on a poster.
        int slot = BoardLayout.slotAt(u, v);
        if (slot >= 0) {
            takePoster(sp, be, slot, data);
            return InteractionResult.SUCCESS_SERVER;
        }

        if (BoardLayout.inStrip(u, v)) {
            sendStatus(sp, data);
            return InteractionResult.SUCCESS_SERVER;
        }

        // On the panel but neither a poster slot nor the status strip.
        return InteractionResult.PASS;
    }

    // ----------------------------------------------------------------- taking a posting

    private static void takePoster(ServerPlayer player, BountyBoardBlockEntity be, int slot, LawmanData data) {
        ServerLevel level = player.level();
        Bounty bounty = be.get(slot);

        if (bounty == null) {
            // Turns the ticks until the slot refills into whole minutes, at 1200 ticks per minute,
            // rounded up and never below 1. For example, 1500 ticks left gives 1.25, shown as 2. A
            // refill time already passed gives 0 ticks, shown as 1.
            long ticks = Math.max(0L, be.refillAt(slot) - level.getGameTime());
            int minutes = Math.max(1, Mth.ceil(ticks / 1200.0));
            player.sendOverlayMessage(Component.translatable("message.fenvatia.empty_nail", minutes));
            return;
        }

        Rank rank = data.rank();
        Rank needed = bounty.requiredRank();
        // Ranks are compared by enum ordinal, so this relies on Rank being declared from lowest to
        // highest.
        if (rank.ordinal() < needed.ordinal()) {
            be.fireEvent(BountyBoardBlockEntity.EVENT_DENY, slot);
            level.playSound(null, be.getBlockPos(), SoundEvents.VILLAGER_NO, SoundSource.BLOCKS, 0.8f, 0.9f);
            player.sendOverlayMessage(Component.translatable("message.fenvatia.rank_too_low",
                    needed.title().copy().withColor(needed.color())));
            return;
        }

        // Counts the writs the player already holds. Reaching the rank's cap refuses the posting
        // and leaves it on the board.
        int active = LawService.countActiveWrits(player);
        if (active >= rank.maxActive()) {
            be.fireEvent(BountyBoardBlockEntity.EVENT_DENY, slot);
            level.playSound(null, be.getBlockPos(), SoundEvents.VILLAGER_NO, SoundSource.BLOCKS, 0.8f, 1.1f);
            player.sendOverlayMessage(Component.translatable("message.fenvatia.too_many_writs", rank.maxActive()));
            return;
        }

        // Fugitive postings stay on the board; there is no camp and the hint points at the player.
        if (bounty.isFugitive()) {
            takeFugitive(player, be, bounty);
            return;
        }

        // From here on the posting leaves the board. A null result ends the click without handing
        // out a writ.
        Bounty taken = be.take(slot);
        if (taken == null) {
            return;
        }

        GlobalPos camp = null;
        GlobalPos hint = null;
        // Only outlaw postings get a hideout. Other postings produce a writ with no camp and no
        // hint.
        if (taken.isOutlaw()) {
            RandomSource r = level.getRandom();
            // Any tier other than 2 or 3 uses the tier 1 distances. Max is raised to min if
            // configured lower, so 500 and 380 both become 500.
            int min = switch (taken.tier()) {
                case 2 -> DoaConfig.i(DoaConfig.MIN_DISTANCE_T2);
                case 3 -> DoaConfig.i(DoaConfig.MIN_DISTANCE_T3);
                default -> DoaConfig.i(DoaConfig.MIN_DISTANCE_T1);
            };
            int max = Math.max(min, switch (taken.tier()) {
                case 2 -> DoaConfig.i(DoaConfig.MAX_DISTANCE_T2);
                case 3 -> DoaConfig.i(DoaConfig.MAX_DISTANCE_T3);
                default -> DoaConfig.i(DoaConfig.MAX_DISTANCE_T1);
            });

            BlockPos campPos = CampFinder.pick(level, be.getBlockPos(), min, max, r);
            // The hint is offset from the camp by a random amount that grows with the tier.
            int fuzz = 10 + taken.tier() * 6;
            BlockPos hintPos = campPos.offset(Mth.nextInt(r, -fuzz, fuzz), 0, Mth.nextInt(r, -fuzz, fuzz));
            camp = GlobalPos.of(level.dimension(), campPos);
            hint = GlobalPos.of(level.dimension(), hintPos);
        }

        ItemStack writ = BountyWritItem.create(taken, player, camp, hint);
        // If the writ doesn't fit in the inventory, it is dropped at the player instead.
        if (!player.getInventory().add(writ)) {
            player.drop(writ, false);
        }

        level.playSound(null, be.getBlockPos(), SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1.0f, 0.65f);
        level.playSound(null, be.getBlockPos(), SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.6f, 1.2f);

        String key = taken.isOutlaw() ? "message.fenvatia.accepted_outlaw"
                : "message.fenvatia.accepted_varmint";
        player.sendOverlayMessage(Component.translatable(key, taken.targetName()).withColor(0xE8D5A8));
    }

    private static void takeFugitive(ServerPlayer player, BountyBoardBlockEntity be, Bounty bounty) {
        ServerLevel level = player.level();
        // A fugitive posting with no target id ends the click silently.
        UUID target = bounty.fugitive().orElse(null);
        if (target == null) {
            return;
        }
        if (target.equals(player.getUUID())) {
            // No writ for your own head.
            player.sendOverlayMessage(Component.translatable("message.fenvatia.fugitive.self").withColor(0xC8553D));
            return;
        }

        // Only one live writ per fugitive bounty in the inventory.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(ModItems.BOUNTY_WRIT.get())) {
                WritData w = WritData.get(stack);
                if (w != null && w.bounty().id().equals(bounty.id()) && !w.isFailed()) {
                    player.sendOverlayMessage(Component.translatable("message.fenvatia.fugitive.have")
                            .withColor(0xE8D5A8));
                    return;
                }
            }
        }

        // Hint at the fugitive's current position if they are online.
        GlobalPos hint = null;
        // getPlayer returns null when the fugitive is offline, and the writ then has no hint. When
        // they are online, the hint is only where they stood at this moment.
        ServerPlayer fugitive = level.getServer().getPlayerList().getPlayer(target);
        if (fugitive != null) {
            hint = GlobalPos.of(fugitive.level().dimension(), fugitive.blockPosition());
        }

        ItemStack writ = BountyWritItem.create(bounty, player, null, hint);
        if (!player.getInventory().add(writ)) {
            player.drop(writ, false);
        }

        level.playSound(null, be.getBlockPos(), SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1.0f, 0.65f);
        player.sendOverlayMessage(Component.translatable("message.fenvatia.accepted_fugitive", bounty.targetName())
                .withColor(0xE8D5A8));
    }

    private static void sendStatus(ServerPlayer player, LawmanData data) {
        Rank rank = data.rank();
        Component title = rank.title().copy().withColor(rank.color());
        // MARSHAL is treated as the top rank, so next() is only asked for below it. The other
        // read-out shows the next rank's reputation threshold.
        if (rank == Rank.MARSHAL) {
            player.sendOverlayMessage(Component.translatable("message.fenvatia.status_max",
                    title, data.reputation(), data.closed()));
        } else {
            Rank next = rank.next();
            player.sendOverlayMessage(Component.translatable("message.fenvatia.status",
                    title, data.reputation(), next.threshold(),
                    next.title().copy().withColor(next.color()), data.closed()));
        }
        player.level().playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 0.5f, 1.4f);
    }

    // ----------------------------------------------------------------- cashing in

    private record Payout(Bounty bounty, boolean alive) {
    }

    /**
     * Collects every payout first, then settles them together in a single total, a single item
     * drop, one message and one reputation update. Returns true only if at least one payout was
     * found.
     */
    public static boolean cashIn(ServerPlayer player, BountyBoardBlockEntity be) {
        ServerLevel level = player.level();
        BountyLedger ledger = BountyLedger.get(level.getServer());
        List<Payout> payouts = new ArrayList<>();

        // --- 1. Surrendered outlaws led here by this player. -----------------
        //
        // Held on a lead or lasso, and only paid when the player carries the matching writ.
        List<OutlawEntity> prisoners = level.getEntitiesOfClass(OutlawEntity.class,
                be.renderBounds().inflate(10.0),
                o -> o.isAlive() && o.isSurrendered() && o.getBountyId() != null
                        && (o.getLeashHolder() == player || LassoService.isHeldBy(o, player)));

        // A prisoner without a matching writ is skipped and stays on the lead. Shrinking the writ
        // here empties that stack, so the inventory pass below can't pay it a second time. A
        // second prisoner with the same bounty id finds no writ either.
        for (OutlawEntity prisoner : prisoners) {
            ItemStack writ = findWrit(player, prisoner);
            if (writ.isEmpty()) {
                continue;
            }
            WritData data = WritData.get(writ);
            payouts.add(new Payout(data.bounty(), true));
            writ.shrink(1);
            prisoner.handOver(player);
        }

        // --- 2. Writs that are finished, or whose bandit was slain. ----------
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.is(ModItems.BOUNTY_WRIT.get())) {
                continue;
            }
            WritData data = WritData.get(stack);
            // Only live writs owned by this player pay out. Writs handed over by someone else are
            // ignored.
            if (data == null || data.isFailed() || !data.isOwnedBy(player.getUUID())) {
                continue;
            }

            boolean slain = data.bounty().isBandit() && ledger.isSlain(data.bounty().id());
            if (data.isReady() || slain) {
                payouts.add(new Payout(data.bounty(), false));
                // The slain mark is dropped from the ledger once the bounty is paid.
                ledger.forget(data.bounty().id());
                stack.shrink(1);
            }
        }

        if (payouts.isEmpty()) {
            return false;
        }

        Rank rank = LawService.data(player).rank();
        double aliveBonus = DoaConfig.d(DoaConfig.ALIVE_BONUS);
        double global = DoaConfig.d(DoaConfig.REWARD_MULTIPLIER);
        int emeralds = 0;
        int rep = 0;
        int notoriety = 0;
        // At 24000 ticks per day, counting from 1. For example, game time 50000 gives day 3.
        long day = level.getGameTime() / 24000L + 1L;

        Achievements.grant(player, "payday");

        for (Payout p : payouts) {
            if (p.alive()) {
                Achievements.grant(player, "alive");
            }
            if (p.bounty().isOutlaw() && p.bounty().tier() >= 3) {
                Achievements.grant(player, "most_wanted");
            }

            double mult = p.alive() ? aliveBonus : 1.0;
            // Reward times alive bonus, rank multiplier and global multiplier, rounded and at
            // least 1. For example, reward 10 brought in alive at 1.5 with both multipliers at 1.0
            // pays 15, and pays 10 if dead. A global of 0.01 gives 0.1, which still pays 1.
            // Reputation uses only the alive bonus and may round to 0.
            int paid = Math.max(1, (int) Math.round(p.bounty().reward() * mult * rank.rewardMultiplier() * global));
            int earned = (int) Math.round(p.bounty().rep() * mult);
            emeralds += paid;
            rep += earned;

            String key = p.alive() ? "message.fenvatia.paid_alive"
                    : p.bounty().isFugitive() ? "message.fenvatia.paid_fugitive"
                    : p.bounty().isOutlaw() ? "message.fenvatia.paid_dead"
                    : "message.fenvatia.paid_varmint";
            player.sendSystemMessage(Component.translatable(key, p.bounty().targetName()).withColor(0xE8D5A8));

            if (p.bounty().isBandit()) {
                // Only bandit bounties add notoriety: twice the tier, plus 1 if brought in alive.
                // For example, a tier 3 bandit alive adds 7.
                notoriety += p.bounty().tier() * 2 + (p.alive() ? 1 : 0);
            }
            BountyRecords.add(player, p.bounty(), p.alive(), paid, earned, day);
        }

        if (notoriety > 0) {
            NotorietyService.add(player, notoriety);
        }

        // --- Pay it out. ------------------------------------------------------
        //
        // The payout items pop out of the board's face, toward its front.
        Direction facing = be.facing();
        Direction right = BoardLayout.right(facing);
        BlockPos origin = be.getBlockPos();
        // The spawn point starts at the block centre. It moves half a block along
        // BoardLayout.right(facing) and 0.35 toward the board's front, at 0.3 above the block's
        // base.
        double sx = origin.getX() + 0.5 + right.getStepX() * 0.5 + facing.getStepX() * 0.35;
        double sz = origin.getZ() + 0.5 + right.getStepZ() * 0.5 + facing.getStepZ() * 0.35;
        double sy = origin.getY() + 0.3;

        // Splits the total into stacks no larger than the payout item's stack size. For example,
        // 150 emeralds come out as 64, 64 and 22. Each stack flies forward at 0.18 with up to 0.03
        // sideways jitter and rises at 0.22.
        for (int left = emeralds; left > 0; ) {
            int stack = Math.min(Currency.maxStack(), left);
            ItemEntity drop = new ItemEntity(level, sx, sy, sz, Currency.stack(stack),
                    facing.getStepX() * 0.18 + (level.getRandom().nextDouble() - 0.5) * 0.06,
                    0.22,
                    facing.getStepZ() * 0.18 + (level.getRandom().nextDouble() - 0.5) * 0.06);
            drop.setDefaultPickUpDelay();
            level.addFreshEntity(drop);
            left -= stack;
        }

        Vec3 c = BoardLayout.faceCenter(be.getBlockPos(), facing);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, c.x, c.y - 0.4, c.z, 18, 0.6, 0.3, 0.6, 0.0);
        level.playSound(null, be.getBlockPos(), SoundEvents.VAULT_EJECT_ITEM, SoundSource.BLOCKS, 1.0f, 1.0f);
        level.playSound(null, be.getBlockPos(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.8f, 0.7f);
        // EVENT_CASH_IN marks a payout with its count. Refusals above fire EVENT_DENY.
        be.fireEvent(BountyBoardBlockEntity.EVENT_CASH_IN, payouts.size());

        player.sendOverlayMessage(Component.translatable("message.fenvatia.paid_total",
                emeralds, rep, Currency.name()).withColor(0x7CE38B));
        // Reputation is added last, together with the number of bounties closed in this cash-in.
        LawService.addReputation(player, rep, payouts.size());
        return true;
    }

    /**
     * Returns the first matching stack in slot order, or EMPTY, which the caller treats as no
     * writ.
     */
    private static ItemStack findWrit(ServerPlayer player, OutlawEntity outlaw) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(ModItems.BOUNTY_WRIT.get())) {
                WritData data = WritData.get(stack);
                // A live writ owned by this player, naming this outlaw's bounty.
                if (data != null && !data.isFailed() && data.isOwnedBy(player.getUUID())
                        && data.bounty().id().equals(outlaw.getBountyId())) {
                    return stack;
                }
            }
        }
        return ItemStack.EMPTY;
    }
}
