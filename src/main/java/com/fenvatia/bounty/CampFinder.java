package com.fenvatia.bounty;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Finds a place for a band of outlaws to make their camp: away from oceans, rivers,
 * beaches and surface water.
 */
public final class CampFinder {

    private CampFinder() {}

    private static final int ATTEMPTS = 48;

    /**
     * Pick a camp site {@code min}–{@code max} blocks out from {@code origin}. Widens the
     * search range every 12 attempts and falls back to the first position tried.
     */
    public static BlockPos pick(ServerLevel level, BlockPos origin, int min, int max, RandomSource random) {
        BlockPos fallback = null;
        for (int i = 0; i < ATTEMPTS; i++) {
            // Every 12 attempts the outer radius grows by max/4, at least 16. With max 200,
            // attempts 0–11 reach 200, then 250, 300 and 350.
            int hi = max + (i / 12) * Math.max(16, max / 4);
            double a = random.nextDouble() * Math.PI * 2;
            // Distance is uniform over min..hi inclusive. The max(1, …) keeps nextInt's bound
            // positive when min exceeds hi.
            int d = min + random.nextInt(Math.max(1, hi - min + 1));

            // Only x and z move. Y stays at the origin's height.
            BlockPos p = origin.offset((int) Math.round(Math.cos(a) * d), 0, (int) Math.round(Math.sin(a) * d));
            if (fallback == null) fallback = p;
            if (isDry(level, p)) return p;
        }
        // If no dry spot turns up, the first candidate is used even though it failed the check.
        return fallback;
    }

    public static boolean isDry(ServerLevel level, BlockPos p) {
        // Reject by biome first: ocean, river and beach biomes are all tagged.
        Holder<Biome> biome = level.getUncachedNoiseBiome(p.getX() >> 2, level.getSeaLevel() >> 2, p.getZ() >> 2);
        if (biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_DEEP_OCEAN)
            || biome.is(BiomeTags.IS_RIVER) || biome.is(BiomeTags.IS_BEACH)) return false;
        // An unloaded position passes on its biome alone, without any block reads.
        if (!level.hasChunk(p.getX() >> 4, p.getZ() >> 4)) return true; // can't see the heightmap yet

        BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p);
        // Both the top block and the one under it must hold no fluid.
        return level.getFluidState(top).isEmpty() && level.getFluidState(top.below()).isEmpty();
    }
}
