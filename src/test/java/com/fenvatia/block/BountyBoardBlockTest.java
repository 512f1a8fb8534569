/*
 * Runs whole boards in a fresh test game. It covers placing from the player's side, shifting left
 * when the right is blocked, refusing when neither fits, breaking, losing a partner, refill timing
 * and fugitive posters following the ledger. Boards sit 6 blocks apart along x so the tests don't
 * overlap. part and parts read the board back assuming it faces north, which is how Boards.place
 * sets it up.
 */
package com.fenvatia.block;

import static com.fenvatia.block.Boards.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvatia.*;
import com.fenvatia.bounty.*;
import com.fenvatia.registry.*;
import java.util.*;
import java.util.stream.*;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

class BountyBoardBlockTest {
    /**
     * One null per part, in BoardPart.values() order: what parts returns once the board is gone.
     * Arrays.asList is used because it accepts nulls.
     */
    private static final List<BoardPart> NONE = Arrays.asList(null, null, null, null);
    private final Launcher.Game game = TestGame.fresh();
    private final ServerLevel level = game.level();
    private final ServerPlayer player = game.player();

    /** The part at p of a board facing north, or null. */
    private BoardPart part(BlockPos p) {
        BlockState s = level.getBlockState(p);
        // Anything that isn't a north-facing board reads as null.
        return s.is(ModBlocks.BOUNTY_BOARD.get()) && s.getValue(BountyBoardBlock.FACING) == Direction.NORTH ? s.getValue(BountyBoardBlock.PART) : null;
    }

    private List<BoardPart> parts(BlockPos master) {
        return Stream.of(BoardPart.values()).map(p -> part(BoardLayout.partPos(master, Direction.NORTH, p))).toList();
    }

    @Test
    void placingBuildsTheTwoByTwoFacingThePlacerWithEveryPosterUp() {
        BlockPos at = new BlockPos(1000, 64, 0);
        assertEquals(InteractionResult.SUCCESS, place(player, at));
        // Each position holds its own part, in values() order.
        assertEquals(List.of(BoardPart.values()), parts(at));
        // Every poster slot is filled as soon as the board is placed.
        for (int slot = 0; slot < BoardLayout.SLOTS; slot++) assertNotNull(board(level, at).get(slot));
    }

    @Test
    void placingTakesTheLowerRightWhenOnlyTheLeftFitsAndIsRefusedWhereNeitherFits() {
        BlockPos at = new BlockPos(1006, 64, 0);
        // Facing north, right is west, so stone above the west neighbour blocks the upper-right of
        // a normal placement.
        level.setBlockAndUpdate(at.relative(Direction.WEST).above(), Blocks.STONE.defaultBlockState()); // the right side
        place(player, at);
        // The board shifts one block east, so at becomes the lower right and the master sits on
        // the east neighbour.
        assertEquals(BoardPart.LOWER_RIGHT, part(at));
        assertEquals(BoardPart.LOWER_LEFT, part(at.relative(Direction.EAST)));
        assertNotNull(board(level, at.relative(Direction.EAST)));

        BlockPos cramped = new BlockPos(1012, 64, 0);
        // Stone on the west blocks the normal lower right, and stone above the east blocks the
        // shifted upper left, so neither layout fits.
        level.setBlockAndUpdate(cramped.relative(Direction.WEST), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(cramped.relative(Direction.EAST).above(), Blocks.STONE.defaultBlockState());
        assertEquals(InteractionResult.FAIL, place(player, cramped));
        // A refused placement leaves nothing behind.
        assertTrue(level.getBlockState(cramped).isAir());
    }

    /** Breaks a part of a fresh board; checks all parts are gone; returns the boards dropped. */
    private int breakPart(BlockPos master, BoardPart which, boolean creative) {
        place(player, master);
        // instabuild stands in for creative mode; finally resets it so later breaks are survival
        // breaks.
        player.getAbilities().instabuild = creative;
        try {
            level.playerDestroyBlock(player, BoardLayout.partPos(master, Direction.NORTH, which));
        } finally {
            player.getAbilities().instabuild = false;
        }
        assertEquals(NONE, parts(master));
        return dropped(level, master, ModItems.BOUNTY_BOARD.get());
    }

    @Test
    void breakingAnyPartClearsTheBoardAndGivesBackOneOutsideCreative() {
        assertEquals(1, breakPart(new BlockPos(1018, 64, 0), BoardPart.LOWER_LEFT, false));
        assertEquals(1, breakPart(new BlockPos(1024, 64, 0), BoardPart.UPPER_RIGHT, false));
        // A creative break clears the board but drops nothing.
        assertEquals(0, breakPart(new BlockPos(1030, 64, 0), BoardPart.LOWER_RIGHT, true));
    }

    @Test
    void aPartWhosePartnerIsGoneTurnsToAir() {
        BlockPos at = new BlockPos(1036, 64, 0);
        place(player, at);
        // Removing one part by setting air, not by breaking it, still collapses the rest.
        level.setBlockAndUpdate(BoardLayout.partPos(at, Direction.NORTH, BoardPart.UPPER_LEFT), Blocks.AIR.defaultBlockState());
        assertEquals(NONE, parts(at));
    }

    @Test
    void anEmptySlotRefillsAfterTheConfiguredSeconds() {
        BlockPos at = new BlockPos(1042, 64, 0);
        place(player, at);
        // 10 seconds is 200 ticks at 20 ticks per second.
        DoaConfig.REFILL_SECONDS.set(10);
        try {
            BountyBoardBlockEntity be = board(level, at);
            be.take(1);
            long due = level.getGameTime() + 200;
            assertEquals(due, be.refillAt(1));
            // Ticks to one tick before the refill is due; the slot must still be empty.
            Launcher.tick((int) (due - level.getGameTime()) - 1);
            assertNull(be.get(1));
            // 21 more ticks carry past the due time with margin.
            Launcher.tick(21);
            assertNotNull(be.get(1));
        } finally {
            // The config value is shared, so it is reset to its default however the test ends.
            DoaConfig.REFILL_SECONDS.set(DoaConfig.REFILL_SECONDS.getDefault());
        }
    }

    private static List<UUID> wanted(BountyBoardBlockEntity be) {
        // Fugitive ids from slots 0 to 2, in slot order; empty and non-fugitive slots are skipped.
        return IntStream.range(0, 3).mapToObj(be::get).filter(b -> b != null && b.isFugitive()).map(b -> b.fugitive().orElseThrow()).toList();
    }

    @Test
    void everyHundredTicksAtMostTwoFugitivePostersFollowTheLedger() {
        BlockPos at = new BlockPos(1048, 64, 0);
        place(player, at);
        BountyBoardBlockEntity be = board(level, at);
        FugitiveLedger ledger = FugitiveLedger.get(game.server());
        UUID[] who = {new UUID(9, 1), new UUID(9, 2), new UUID(9, 3)};
        try {
            // Three fugitives are listed, but only two posters may appear in one 100-tick cycle.
            for (UUID w : who) ledger.put(w, fugitive(w));
            Launcher.tick(100);
            assertEquals(2, wanted(be).size());
            // After two are cleared, the next cycle must leave only the third.
            ledger.remove(who[0]);
            ledger.remove(who[1]);
            Launcher.tick(100);
            assertEquals(List.of(who[2]), wanted(be));
        } finally {
            // The ledger belongs to the server, so these entries are removed even if an assert
            // fails.
            for (UUID w : who) ledger.remove(w);
        }
    }
}
