// Stand-in for Minecraft's NaturalSpawner: spawn-spot checks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class NaturalSpawner {
    private NaturalSpawner() {}

    /** A spot a mob may stand in: no solid block and no fluid. */
    public static boolean isValidEmptySpawnBlock(BlockGetter level, BlockPos pos, BlockState state, FluidState fluid, EntityType<?> type) {
        return !state.isSolid() && fluid.isEmpty();
    }
}
