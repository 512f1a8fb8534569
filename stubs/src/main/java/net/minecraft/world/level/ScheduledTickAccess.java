// Stand-in for Minecraft's ScheduledTickAccess: scheduled block ticks (accepted, not run by the host).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

public interface ScheduledTickAccess {
    default void scheduleTick(BlockPos pos, Block block, int delay) {}
}
