/*
 * Checks the board's geometry without placing anything: which way is "right" for each facing,
 * where each part sits relative to the lower-left master and back again, and how world points turn
 * into board coordinates. In board coordinates x is u (across), y is v (up) and z is w (out of the
 * face). It also checks which (u, v) points hit a poster slot, the strip or the panel. The game is
 * booted once before any test so the registered board block and its state properties can be built.
 */
package com.fenvatia.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BoardLayoutTest {
    /**
     * The four horizontal facings; each geometry test runs over all of them so a sign slip on one
     * axis shows up.
     */
    private static final Direction[] FACINGS = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
    /**
     * The negative z makes a mixed-up sign in an offset change the result.
     */
    private static final BlockPos MASTER = new BlockPos(10, 64, -7);

    @BeforeAll
    static void boot() {
        Launcher.boot();
    }

    @Test
    void rightIsTheViewersRightLookingAtTheFace() {
        // Right is the facing turned counterclockwise: a north face is seen from the north, and
        // the viewer's right is then west.
        assertEquals(Direction.WEST, BoardLayout.right(Direction.NORTH));
        assertEquals(Direction.NORTH, BoardLayout.right(Direction.EAST));
        assertEquals(Direction.EAST, BoardLayout.right(Direction.SOUTH));
        assertEquals(Direction.SOUTH, BoardLayout.right(Direction.WEST));
    }

    @Test
    void everyPartSitsRightAndUpOfTheMasterAndLeadsBackToIt() {
        for (Direction facing : FACINGS) {
            for (BoardPart part : BoardPart.values()) {
                BlockPos p = BoardLayout.partPos(MASTER, facing, part);
                // A part's position is the master moved part.col blocks to the right and part.row
                // blocks up.
                assertEquals(MASTER.relative(BoardLayout.right(facing), part.col).above(part.row), p);
                BlockState state = ModBlocks.BOUNTY_BOARD.get().defaultBlockState()
                        .setValue(BountyBoardBlock.FACING, facing).setValue(BountyBoardBlock.PART, part);
                // Mapping any part back must land on the master; the message names the facing and
                // part that failed.
                assertEquals(MASTER, BoardLayout.master(p, state), facing + " " + part);
            }
        }
    }

    @Test
    void partsMapToTheirColumnAndRowAndOnlyLowerLeftIsMaster() {
        for (BoardPart part : BoardPart.values()) {
            assertEquals(part, BoardPart.of(part.col, part.row));
            assertEquals(part == BoardPart.LOWER_LEFT, part.isMaster());
        }
        // Columns are only 0 and 1, so column 2 must be refused.
        assertThrows(IllegalArgumentException.class, () -> BoardPart.of(2, 0));
    }

    @Test
    void worldPointsMapToBoardSpaceForEachFacing() {
        for (Direction facing : FACINGS) {
            Direction right = BoardLayout.right(facing);
            Vec3 masterCentre = centre(MASTER);
            // The master block's centre is (0.5, 0.5) in board space, with w 0 on the plane
            // through block centres; the upper-right block's centre is one unit further on both
            // axes.
            assertVec(0.5, 0.5, 0.0, BoardLayout.toBoard(MASTER, facing, masterCentre));
            assertVec(1.5, 1.5, 0.0, BoardLayout.toBoard(MASTER, facing, centre(MASTER.relative(right).above())));
            // Moving 0.3 along the facing's own step changes only w.
            Vec3 inFront = masterCentre.add(facing.getStepX() * 0.3, 0, facing.getStepZ() * 0.3);
            assertVec(0.5, 0.5, 0.3, BoardLayout.toBoard(MASTER, facing, inFront));
            // The face centre is halfway across both columns (u 1.0), 1.15 up, and 0.0625 out in
            // front of the centre plane.
            assertVec(1.0, 1.15, 0.0625, BoardLayout.toBoard(MASTER, facing, BoardLayout.faceCenter(MASTER, facing)));
        }
    }

    @Test
    void postersAreHitAtTheirCentresAndNotBetween() {
        for (int slot = 0; slot < BoardLayout.SLOTS; slot++) {
            // posterU(slot) at height POSTER_CV must be a hit on that same slot.
            assertEquals(slot, BoardLayout.slotAt(BoardLayout.posterU(slot), BoardLayout.POSTER_CV));
        }
        // u 0.74 at poster height falls on no poster.
        assertEquals(-1, BoardLayout.slotAt(0.74, BoardLayout.POSTER_CV));
        // (1.0, 0.98) misses every poster but still lies in the strip, while 1.005 is just above
        // the strip's top.
        assertEquals(-1, BoardLayout.slotAt(1.0, 0.98));
        assertTrue(BoardLayout.inStrip(1.0, 0.98));
        assertFalse(BoardLayout.inStrip(1.0, 1.005));
        // The panel reaches v 1.8 but not v 1.9 at mid-width.
        assertTrue(BoardLayout.onPanel(1.0, 1.8));
        assertFalse(BoardLayout.onPanel(1.0, 1.9));
    }

    private static Vec3 centre(BlockPos p) {
        return new Vec3(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5);
    }

    /**
     * Compares within 1e-9 because the values come from floating-point sums.
     */
    private static void assertVec(double u, double v, double w, Vec3 actual) {
        assertEquals(u, actual.x, 1e-9, "u of " + actual);
        assertEquals(v, actual.y, 1e-9, "v of " + actual);
        assertEquals(w, actual.z, 1e-9, "w of " + actual);
    }
}
