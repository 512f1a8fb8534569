// Stand-in for Minecraft's ServerLevelAccessor: a level view that knows its ServerLevel.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelReader {
    ServerLevel getLevel();
    RandomSource getRandom();
    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
    boolean addFreshEntity(Entity entity);
}
