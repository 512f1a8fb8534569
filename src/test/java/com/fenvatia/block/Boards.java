/*
 * Drives a board through the same entry points a player uses. place stands the player north of a
 * spot and uses the board item on the block below it. click turns board-space (u, v) back into a
 * world hit just in front of the face, then runs the block's item use and, if asked, its
 * empty-hand use. post loads bounties through the block entity's load path. told and said read the
 * messages the player has received and clear them, so each message is seen only once.
 */
package com.fenvatia.block;

import com.fenvatia.bounty.*;
import com.fenvatia.registry.ModItems;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.phys.*;

/** Test helpers: bounties, a board placed and clicked as a player does, and what the player was told. */
public final class Boards {
    /**
     * Only static helpers; no instances.
     */
    private Boards() {
    }

    /** The player, 2.5 blocks north of {@code at} and looking south, places a board there. */
    public static InteractionResult place(ServerPlayer p, BlockPos at) {
        // Yaw 0 looks toward +z (south), so a player 2.5 blocks to the north faces the spot and
        // the board faces back north.
        p.teleportTo(at.getX() + 0.5, at.getY(), at.getZ() - 2.5);
        p.setYRot(0);
        p.setXRot(0);
        ItemStack item = new ItemStack(ModItems.BOUNTY_BOARD.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, item);
        // The hit is the top face of the block below, so the item places into at itself.
        BlockHitResult hit = new BlockHitResult(new Vec3(at.getX() + 0.5, at.getY(), at.getZ() + 0.5), Direction.UP, at.below(), false);
        return item.getItem().useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
    }

    public static Bounty varmint(int reward) {
        // Tier 1 with the zombie target; only the reward varies between calls.
        return new Bounty(UUID.randomUUID(), BountyKind.VARMINT, 1, "", "", 0, VarmintTarget.ZOMBIE.id(), 6, reward, 12);
    }

    /** A wanted outlaw; a null trait is none. */
    public static Bounty outlaw(int tier, int reward, int rep, OutlawTrait trait) {
        // Fixed names and skin 3, no target, and an empty fugitive field.
        return new Bounty(UUID.randomUUID(), BountyKind.OUTLAW, tier, "Silas Crane", "Dusty", 3, Bounty.NO_TARGET, 0, reward, rep,
                trait == null ? OutlawTrait.NONE : trait, Optional.empty());
    }

    public static Bounty fugitive(UUID who) {
        // Tier 1, reward 14 and rep 23, carrying the wanted player's id in the optional.
        return new Bounty(UUID.randomUUID(), BountyKind.FUGITIVE, 1, "Wanted", "", 0, Bounty.NO_TARGET, 0, 14, 23, OutlawTrait.NONE, Optional.of(who));
    }

    public static BountyBoardBlockEntity board(Level level, BlockPos master) {
        // The master position holds the block entity; the cast fails if a different block entity
        // is there.
        return (BountyBoardBlockEntity) level.getBlockEntity(master);
    }

    /** A right-click at (u, v) in board space on a face: useItemOn, then useWithoutItem if asked. */
    public static InteractionResult click(ServerPlayer p, BlockPos master, double u, double v, Direction face) {
        Level level = p.level();
        // f is the board's facing and r the viewer's right.
        Direction f = level.getBlockState(master).getValue(BountyBoardBlock.FACING), r = BoardLayout.right(f);
        // Inverts the board mapping: u 0.5 is the master's centre and each unit of u is one block
        // along r, v counts up from the master's floor, and 0.07 along f puts the point just past
        // the face at w 0.0625. Facing north (r west), u 1.5 gives master.x − 0.5, the centre of
        // the block one west.
        Vec3 at = new Vec3(master.getX() + 0.5 + r.getStepX() * (u - 0.5) + f.getStepX() * 0.07, master.getY() + v,
                master.getZ() + 0.5 + r.getStepZ() * (u - 0.5) + f.getStepZ() * 0.07);
        // The hit block is whichever block contains the point, so u ≥ 1 or v ≥ 1 lands on another
        // part.
        BlockHitResult hit = new BlockHitResult(at, face, BlockPos.containing(at), false);
        BlockState s = level.getBlockState(hit.getBlockPos());
        InteractionResult res = s.useItemOn(p.getMainHandItem(), level, p, InteractionHand.MAIN_HAND, hit);
        // Same order the game uses: item use first, and empty-hand use only when the block answers
        // TRY_WITH_EMPTY_HAND.
        return res == InteractionResult.TRY_WITH_EMPTY_HAND ? s.useWithoutItem(level, p, hit) : res;
    }

    public static InteractionResult click(ServerPlayer p, BlockPos master, double u, double v) {
        // Defaults the clicked face to the board's front.
        return click(p, master, u, v, p.level().getBlockState(master).getValue(BountyBoardBlock.FACING));
    }

    public static InteractionResult clickSlot(ServerPlayer p, BlockPos master, int slot) {
        // Clicks the centre of the given poster slot.
        return click(p, master, BoardLayout.posterU(slot), BoardLayout.POSTER_CV);
    }

    /** Loads these posters as a saved board loads. */
    public static void post(BountyBoardBlockEntity be, Bounty... slots) {
        TagValueOutput out = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        // Slots are written as "slot0", "slot1", and so on; storeNullable writes nothing for a
        // null, so that slot loads empty.
        for (int i = 0; i < slots.length; i++) out.storeNullable("slot" + i, Bounty.CODEC, slots[i]);
        be.loadCustomOnly(TagValueInput.createWithoutContext(ProblemReporter.DISCARDING, out.buildResult()));
    }

    public static String key(Component c) {
        // Assumes a translatable component; a plain literal fails the cast.
        return ((MutableComponent) c).getKey();
    }

    private static Object shortKey(Object a) {
        // Strips the "message.fenvatia." prefix from a component's key, gives null for a component
        // without a key, and passes non-components through unchanged.
        return a instanceof MutableComponent m ? m.getKey() == null ? null : m.getKey().replace("message.fenvatia.", "") : a;
    }

    /** Keys of what the player was sent ("message.fenvatia." left off; null for plain text); forgets them. */
    public static List<String> told(ServerPlayer p) {
        // Reads every message in order, then clears the list so the next call sees only newer
        // ones.
        List<String> keys = p.received.stream().map(c -> (String) shortKey(c)).toList();
        p.received.clear();
        return keys;
    }

    /** The last message as its short key and args (text args as keys); forgets it. */
    public static List<Object> said(ServerPlayer p) {
        // Takes only the newest message; an empty list throws.
        MutableComponent c = (MutableComponent) p.received.removeLast();
        List<Object> out = new ArrayList<>(List.of(shortKey(c)));
        // Each argument goes through shortKey, so component arguments appear as short keys and
        // others as they are.
        for (Object a : c.getArgs()) out.add(shortKey(a));
        return out;
    }

    public static int dropped(Level level, BlockPos pos, Item item) {
        // Sums the stack counts of matching item entities within 4 blocks of pos, so a spilled
        // stack counts in full.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(4)).stream()
                .filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }
}
