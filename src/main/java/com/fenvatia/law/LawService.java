/*
 * Keeps each player's lawman standing in the LAWMAN attachment and runs the deputization oath as
 * an entry in a static map keyed by player id. beginOath records the dimension, board position and
 * start tick. Each tickOath call then checks that the dimension, the board, the distance and the
 * facing still hold. Once OATH_TICKS have passed, the entry is removed and deputize charges
 * emeralds, sets the flag and hands out the book. Every change of standing goes through set, and
 * addReputation compares the rank before and after so that only upward crossings get the
 * celebration.
 */
package com.fenvatia.law;

import com.fenvatia.DoaConfig;
import com.fenvatia.advancement.Achievements;
import com.fenvatia.block.BoardLayout;
import com.fenvatia.block.BountyBoardBlock;
import com.fenvatia.bounty.WritData;
import com.fenvatia.network.OathPayload;
import com.fenvatia.registry.ModAttachments;
import com.fenvatia.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side badge logic: reading and changing standing, running the
 * deputization oath, the one-star visibility rule, and the promotion parade.
 *
 * <p>The oath runs on the server's tick loop; the client is told about its
 * start, failure and success through {@link OathPayload}.
 */
public final class LawService {
    private LawService() {
    }

    // ---- standing ----------------------------------------------------------

    public static LawmanData data(Player player) {
        return player.getData(ModAttachments.LAWMAN);
    }

    /**
     * Each write of standing passes through here, so a record check runs on every change made to a
     * ServerPlayer; a client-side Player only stores the value.
     */
    public static void set(Player player, LawmanData data) {
        player.setData(ModAttachments.LAWMAN, data);
        if (player instanceof ServerPlayer sp) {
            Achievements.checkRecord(sp, data);
        }
    }

    /**
     * Add reputation (and optionally closed cases), announcing any rank crossed.
     */
    public static void addReputation(ServerPlayer player, int rep, int closed) {
        LawmanData before = data(player);
        // withReputation clamps at zero, while plusClosed adds unclamped; for example, reputation
        // 5 with rep -10 becomes 0, and closed simply grows by the given amount.
        LawmanData after = before.withReputation(before.reputation() + rep).plusClosed(closed);
        set(player, after);

        Rank old = before.rank();
        Rank now = after.rank();
        // Compares the declaration order of the Rank constants, so a celebration fires only when
        // the rank moves up; a drop in rank, or no change, passes silently.
        if (now.ordinal() > old.ordinal()) {
            celebratePromotion(player, now);
        }
    }

    /** Direct force-set of a rank. */
    public static void setRank(ServerPlayer player, Rank rank) {
        LawmanData d = data(player);
        // NONE clears the badge and resets reputation to 0; withBadge also forces the star
        // visible, for this branch and the one below alike.
        if (rank == Rank.NONE) {
            set(player, d.withBadge(false, 0));
            return;
        }
        // Force the floor reputation for that rank so it shows correctly.
        int rep = rank == Rank.DEPUTY ? 0 : rank.threshold();
        set(player, d.withBadge(true, rep));
    }

    // ---- the one-star rule -------------------------------------------------

    /** Toggle whether your star shows on your chest. */
    public static void toggleStar(ServerPlayer player) {
        LawmanData d = data(player);
        // Only deputized players may toggle, so the star flag never flips for someone without a
        // badge.
        if (!d.deputized()) {
            player.sendOverlayMessage(Component.translatable("message.fenvatia.no_star"));
            return;
        }
        boolean show = !d.starVisible();
        set(player, d.withStarVisible(show));
        // The iron sound at a higher pitch marks showing the star and the chain sound at a lower
        // pitch marks hiding it; d is the pre-toggle value, but the rank color it gives is
        // unaffected by the star flag.
        player.level().playSound(null, player.blockPosition(),
                show ? SoundEvents.ARMOR_EQUIP_IRON.value() : SoundEvents.ARMOR_EQUIP_CHAIN.value(),
                SoundSource.PLAYERS, 0.8F, show ? 1.3F : 0.9F);
        player.sendOverlayMessage(Component.translatable(
                show ? "message.fenvatia.star_on" : "message.fenvatia.star_off")
                .withColor(d.rank().color()));
    }

    /** Unfailed writs this player owns, counted from the inventory. */
    public static int countActiveWrits(Player player) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            // Each matching slot counts once, whatever its stack size.
            if (!s.is(ModItems.BOUNTY_WRIT.get())) {
                continue;
            }
            WritData w = WritData.get(s);
            // A writ stack without WritData is skipped, as are writs owned by someone else or
            // marked failed.
            if (w != null && w.isOwnedBy(player.getUUID()) && !w.isFailed()) {
                n++;
            }
        }
        return n;
    }

    // ---- the deputization oath ---------------------------------------------

    public static final int OATH_TICKS = 80; // 4 seconds

    /**
     * One oath in progress: where it started and the game tick it began on, which tickOath
     * measures elapsed time against.
     */
    private record Oath(ResourceKey<Level> dimension, BlockPos board, long start) {
    }

    /**
     * Kept only in memory in this class and shared across all players and dimensions; one entry
     * per UUID means a player can swear only one oath at a time.
     */
    private static final Map<UUID, Oath> OATHS = new HashMap<>();

    public static boolean isSwearing(Player player) {
        return OATHS.containsKey(player.getUUID());
    }

    /** Start the oath at a bounty board, if the player can afford it. */
    public static void beginOath(ServerPlayer player, BlockPos board) {
        // A second begin during an oath is ignored, so the start tick is not reset by clicking the
        // board again.
        if (isSwearing(player)) {
            return;
        }
        int cost = DoaConfig.i(DoaConfig.DEPUTIZE_COST);
        // The cost check is skipped when the configured cost is zero or below or the player has
        // instabuild; emeralds are only counted here, and they are taken at completion in
        // deputize.
        if (cost > 0 && !player.getAbilities().instabuild
                && player.getInventory().countItem(Items.EMERALD) < cost) {
            player.sendOverlayMessage(Component.translatable(
                    "message.fenvatia.oath_cost", cost));
            return;
        }
        // immutable() copies a possibly mutable BlockPos so later changes by the caller cannot
        // move the stored board.
        OATHS.put(player.getUUID(), new Oath(player.level().dimension(),
                board.immutable(), player.level().getGameTime()));
        // STARTED marks the start; cancelOath sends BROKEN and a completed oath sends SWORN.
        PacketDistributor.sendToPlayer(player, new OathPayload(board, OathPayload.STARTED));
        player.level().playSound(null, board, SoundEvents.BOOK_PAGE_TURN,
                SoundSource.BLOCKS, 1.0F, 0.8F);
        player.sendOverlayMessage(Component.translatable("message.fenvatia.oath_begin"));
    }

    /** Drop the player's oath; with notify, tell them it was broken. */
    public static void cancelOath(ServerPlayer player, boolean notify) {
        // remove returns null when no oath exists, so cancelling twice or with no oath sends
        // nothing; notify false drops the entry silently.
        Oath oath = OATHS.remove(player.getUUID());
        if (oath != null && notify) {
            PacketDistributor.sendToPlayer(player, new OathPayload(oath.board(), OathPayload.BROKEN));
            player.sendOverlayMessage(Component.translatable("message.fenvatia.oath_broken"));
            player.level().playSound(null, oath.board(), SoundEvents.VILLAGER_NO,
                    SoundSource.BLOCKS, 0.7F, 0.8F);
        }
    }

    /**
     * Removes the entry by id alone, with no messages, for callers that hold no ServerPlayer.
     */
    public static void forget(UUID player) {
        OATHS.remove(player);
    }

    public static void tickOath(ServerPlayer player) {
        Oath oath = OATHS.get(player.getUUID());
        if (oath == null) {
            return;
        }
        ServerLevel level = player.level();
        // Changing dimension breaks the oath, since the stored board position means nothing in
        // another level.
        if (level.dimension() != oath.dimension()) {
            cancelOath(player, true);
            return;
        }
        // The board must still stand, and the player must stay close to it and
        // roughly face its center.
        BlockState state = level.getBlockState(oath.board());
        // If the board was broken or replaced, the oath fails rather than completing on a missing
        // block.
        if (!(state.getBlock() instanceof BountyBoardBlock)) {
            cancelOath(player, true);
            return;
        }
        Direction facing = state.getValue(BountyBoardBlock.FACING);
        Vec3 center = BoardLayout.faceCenter(oath.board(), facing);
        Vec3 eye = player.getEyePosition();
        Vec3 toBoard = center.subtract(eye);
        double dist = toBoard.length();
        // look is the cosine between the view direction and the direction to the face center; 0.72
        // allows roughly 44 degrees off center; when the eye sits on the center the division by
        // dist is skipped and the player counts as facing it.
        double look = dist < 0.0001 ? 1 : player.getLookAngle().dot(toBoard.scale(1 / dist));
        // For example, standing 7 blocks from the face center breaks the oath even when looking
        // straight at it.
        if (dist > 6.5 || look < 0.72) {
            cancelOath(player, true);
            return;
        }

        long elapsed = level.getGameTime() - oath.start();
        // A chime every second, climbing in pitch.
        if (elapsed > 0 && elapsed % 20 == 0 && elapsed < OATH_TICKS) {
            // elapsed / 20 is long integer division, so the pitch is 0.95 at tick 20, 1.10 at 40
            // and 1.25 at 60; tick 80 gets no chime because of the check above.
            float pitch = 0.8F + 0.15F * (elapsed / 20);
            level.playSound(null, oath.board(), SoundEvents.NOTE_BLOCK_CHIME.value(),
                    SoundSource.BLOCKS, 0.6F, pitch);
        }
        if (elapsed >= OATH_TICKS) {
            // The entry is removed before deputize, so a completed oath cannot fire again on the
            // next tick even when deputize fails the cost check.
            OATHS.remove(player.getUUID());
            deputize(player, oath.board());
        }
    }

    private static void deputize(ServerPlayer player, BlockPos board) {
        int cost = DoaConfig.i(DoaConfig.DEPUTIZE_COST);
        if (cost > 0 && !player.getAbilities().instabuild) {
            // Checked again: the emeralds may have gone since the oath began.
            if (player.getInventory().countItem(Items.EMERALD) < cost) {
                PacketDistributor.sendToPlayer(player, new OathPayload(board, OathPayload.BROKEN));
                player.sendOverlayMessage(Component.translatable(
                        "message.fenvatia.oath_cost", cost));
                return;
            }
            removeEmeralds(player, cost);
        }
        set(player, data(player).withDeputized(true));
        PacketDistributor.sendToPlayer(player, new OathPayload(board, OathPayload.SWORN));

        ServerLevel level = player.level();
        level.playSound(null, board, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 1.0F, 1.2F);
        level.playSound(null, player.blockPosition(),
                SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.PLAYERS, 1.0F, 1.0F);
        // A smaller burst than the 40 particles used for a promotion.
        sparkle(player, 24);

        // Hand out a bounty book if the player has none; drop it if the inventory is full.
        if (player.getInventory().countItem(ModItems.BOUNTY_BOOK.get()) == 0) {
            ItemStack book = new ItemStack(ModItems.BOUNTY_BOOK.get());
            // add returns false when the stack could not be fully placed, and the book is then
            // dropped at the player's feet.
            if (!player.getInventory().add(book)) {
                player.drop(book, false);
            }
        }
        title(player,
                Component.translatable("title.fenvatia.deputized").withColor(Rank.DEPUTY.color()),
                Component.translatable("subtitle.fenvatia.deputized", player.getPlainTextName())
                        .withColor(0xE8D5A8));
    }

    /**
     * Walks the slots in order and takes from each emerald stack until the amount is met; callers
     * check the count first. For example, 5 taken from stacks of 3 and 4 leaves 0 and 2.
     */
    private static void removeEmeralds(Player player, int amount) {
        int left = amount;
        for (int i = 0; i < player.getInventory().getContainerSize() && left > 0; i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.is(Items.EMERALD)) {
                int take = Math.min(left, s.getCount());
                s.shrink(take);
                left -= take;
            }
        }
    }

    // ---- promotion parade --------------------------------------------------

    private static void celebratePromotion(ServerPlayer player, Rank rank) {
        ServerLevel level = player.level();
        level.playSound(null, player.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                SoundSource.PLAYERS, 0.9F, 1.0F);
        level.playSound(null, player.blockPosition(), SoundEvents.BELL_BLOCK,
                SoundSource.PLAYERS, 1.0F, rank == Rank.MARSHAL ? 0.7F : 0.9F);
        sparkle(player, 40);
        level.sendParticles(ParticleTypes.FIREWORK, player.getX(), player.getY() + 1.2,
                player.getZ(), 30, 0.5, 0.6, 0.5, 0.08);
        title(player,
                Component.translatable("title.fenvatia.promoted").withColor(rank.color()),
                Component.translatable("subtitle.fenvatia.promoted." + rank.key())
                        .withColor(0xE8D5A8));
        Component announce = Component.translatable(
                "message.fenvatia.promotion_broadcast", player.getName(),
                rank.title().copy().withColor(rank.color()));
        for (ServerPlayer other : level.getServer().getPlayerList().getPlayers()) {
            // The promoted player is skipped here because they already get the title above.
            if (other != player) {
                other.sendSystemMessage(announce);
            }
        }
    }

    private static void sparkle(ServerPlayer player, int count) {
        player.level().sendParticles(ParticleTypes.WAX_ON, player.getX(), player.getY() + 1.3,
                player.getZ(), count, 0.35, 0.4, 0.35, 0.6);
    }

    /** Send a title and subtitle to one player with the default timing. */
    public static void title(ServerPlayer player, Component title, Component subtitle) {
        // Timing is in ticks: 8 fading in, 50 staying and 16 fading out.
        title(player, title, subtitle, 8, 50, 16);
    }

    /** Explicit-timing variant. */
    public static void title(ServerPlayer player, Component title, Component subtitle,
            int in, int stay, int out) {
        // The animation timing goes first, and the subtitle is sent before the title, because the
        // client shows a stored subtitle when the title packet arrives.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(in, stay, out));
        player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
    }
}
