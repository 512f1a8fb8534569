package com.fenvatia.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Geometry of the 2x2 notice board in "board space": origin is the world block corner of the master
 * (lower-left) block, U runs horizontally along {@link #right(Direction) right}, V runs vertically up
 * the board, and the face normal follows {@code FACING}. Every coordinate is in blocks.
 */
public final class BoardLayout {

    private BoardLayout() {}

    /**
     * Must match the length of POSTER_CU and of the three-entry animation arrays in
     * BountyBoardBlockEntity, which are sized by hand.
     */
    public static final int SLOTS = 3;

    /** The board panel: a 1.625 x 1.125 rectangle. */
    public static final float PANEL_U0 = 3f / 16f, PANEL_U1 = 29f / 16f;
    public static final float PANEL_V0 = 9f / 16f, PANEL_V1 = 27f / 16f;
    /** Thin strip just above the panel. */
    public static final float HEADER_V0 = 27f / 16f, HEADER_V1 = 30f / 16f;
    /** Depth inset of the board face. */
    public static final float FACE_INSET = 7f / 16f;

    /** Slot poster: a 0.47 x 0.62 sheet. */
    public static final float POSTER_W = 0.47f;
    public static final float POSTER_H = 0.62f;
    public static final float POSTER_CV = 1.335f;
    /**
     * Poster centres are 0.52 apart and posters 0.47 wide, so even grown by 0.02 per side the hit
     * boxes keep a 0.01 gap and never overlap.
     */
    private static final float[] POSTER_CU = {0.48f, 1.0f, 1.52f};

    /**
     * slot must be 0 to SLOTS-1; there is no bounds check.
     */
    public static float posterU(int slot) {
        return POSTER_CU[slot];
    }

    /** Slot whose poster contains {@code (u, v)} (each poster grown by 0.02 on every side), or -1. */
    public static int slotAt(double u, double v) {
        // For slot 1 this accepts u in 0.745..1.255 and v in 1.005..1.665.
        final float grow = 0.02f;
        for (int i = 0; i < SLOTS; i++) {
            if (Math.abs(u - POSTER_CU[i]) <= POSTER_W / 2f + grow && Math.abs(v - POSTER_CV) <= POSTER_H / 2f + grow) {
                return i;
            }
        }
        return -1;
    }

    /** The strip area below the posters. */
    public static final float STRIP_U0 = 0.30f, STRIP_U1 = 1.70f;
    public static final float STRIP_V0 = 0.60f, STRIP_V1 = 0.98f;

    /**
     * Bounds are inclusive; the strip tops out at 0.98, below the lowest poster hit box at 1.005.
     */
    public static boolean inStrip(double u, double v) {
        return u >= STRIP_U0 && u <= STRIP_U1 && v >= STRIP_V0 && v <= STRIP_V1;
    }

    /**
     * The panel widened by 0.05 on the left, right and bottom (0.1875 - 0.05 = 0.1375); the top
     * reaches HEADER_V1 (30/16) so header clicks count too.
     */
    public static boolean onPanel(double u, double v) {
        return u >= 0.1375 && u <= 1.8625
                && v >= 0.5125 && v <= HEADER_V1;
    }

    /** Board-space right vector for the facing. */
    public static Direction right(Direction facing) {
        // Facing north gives west: the viewer's right as they look at the face.
        return facing.getCounterClockWise();
    }

    /** Master (lower-left) block position of the whole structure, from any part. */
    public static BlockPos master(BlockPos pos, BlockState state) {
        BoardPart part = state.getValue(BountyBoardBlock.PART);
        Direction facing = state.getValue(BountyBoardBlock.FACING);
        // Inverse of partPos: step left by col and down by row.
        return pos.relative(right(facing), -part.col).below(part.row);
    }

    public static BlockPos partPos(BlockPos master, Direction facing, BoardPart part) {
        return master.relative(right(facing), part.col).above(part.row);
    }

    /** World hit point to board-local coordinates (u right, v up, w out of the face). */
    public static Vec3 toBoard(BlockPos master, Direction facing, Vec3 world) {
        Direction right = right(facing);
        double dx = world.x - (master.getX() + 0.5D), dz = world.z - (master.getZ() + 0.5D);
        // Adding 0.5 shifts the origin from the master's centre to its left edge: the master's
        // centre maps to u = 0.5, the right neighbour's to 1.5.
        double u = dx * right.getStepX() + dz * right.getStepZ() + 0.5D;
        double v = world.y - master.getY();
        double w = dx * facing.getStepX() + dz * facing.getStepZ(); // signed distance in front of the master's centre
        return new Vec3(u, v, w);
    }

    /** World point at the board's horizontal centre, slightly in front of the master's centre, 1.15 blocks up. */
    public static Vec3 faceCenter(BlockPos master, Direction facing) {
        Direction right = right(facing);
        // Half a block along right lands on the seam between the two columns; 1/16 is the step
        // towards the front.
        double x = master.getX() + 0.5D + right.getStepX() * 0.5D + facing.getStepX() * 0.0625D;
        double z = master.getZ() + 0.5D + right.getStepZ() * 0.5D + facing.getStepZ() * 0.0625D;
        return new Vec3(x, master.getY() + 1.15D, z);
    }
}
