// Stand-in for Minecraft's BlockTags: the vanilla block tags the mod names, as fixed sets.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {
    }

    public static final TagKey<Block> FENCES = TagKey.fixed(Registries.BLOCK, "fences",
            "oak_fence", "spruce_fence", "birch_fence", "jungle_fence", "acacia_fence", "dark_oak_fence",
            "mangrove_fence", "cherry_fence", "pale_oak_fence", "bamboo_fence", "crimson_fence", "warped_fence",
            "nether_brick_fence");
}
