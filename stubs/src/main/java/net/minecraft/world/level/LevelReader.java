// Stand-in for Minecraft's LevelReader: read access to a level (flat world, every chunk loaded).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Every chunk counts as loaded and sea level is fixed at 63, unlike a real level, which reports
 * its own.
 */
public interface LevelReader extends BlockGetter {
    boolean isClientSide();
    int getHeight(Heightmap.Types type, int x, int z);
    Holder<Biome> getUncachedNoiseBiome(int qx, int qy, int qz);

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }
    default int getSeaLevel() { return 63; }
    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    default boolean hasChunk(int cx, int cz) { return true; }
    default boolean hasChunksAt(int x1, int z1, int x2, int z2) { return true; }
    default boolean isLoaded(BlockPos pos) { return true; }
    default boolean isInWorldBounds(BlockPos pos) { return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < 30000000 && Math.abs(pos.getZ()) < 30000000; }
}
