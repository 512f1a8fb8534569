// Stand-in for Minecraft's BiomeTags: the vanilla biome tags the mod names, as fixed sets.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    private BiomeTags() {
    }

    /**
     * Fixed here, so data packs cannot change them as they can in Minecraft.
     */
    public static final TagKey<Biome> IS_DEEP_OCEAN = TagKey.fixed(Registries.BIOME, "is_deep_ocean",
            "deep_frozen_ocean", "deep_cold_ocean", "deep_ocean", "deep_lukewarm_ocean");
    public static final TagKey<Biome> IS_OCEAN = TagKey.fixed(Registries.BIOME, "is_ocean",
            "deep_frozen_ocean", "deep_cold_ocean", "deep_ocean", "deep_lukewarm_ocean", "frozen_ocean", "ocean",
            "cold_ocean", "lukewarm_ocean", "warm_ocean");
    public static final TagKey<Biome> IS_RIVER = TagKey.fixed(Registries.BIOME, "is_river", "river", "frozen_river");
    public static final TagKey<Biome> IS_BEACH = TagKey.fixed(Registries.BIOME, "is_beach", "beach", "snowy_beach");
}
