// Stand-in for Minecraft's ItemTags: the vanilla item tags the mod names, as fixed sets.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {
    }

    public static final TagKey<Item> WOOL = TagKey.fixed(Registries.ITEM, "wool",
            "white_wool", "orange_wool", "magenta_wool", "light_blue_wool", "yellow_wool", "lime_wool", "pink_wool",
            "gray_wool", "light_gray_wool", "cyan_wool", "purple_wool", "blue_wool", "brown_wool", "green_wool",
            "red_wool", "black_wool");
    public static final TagKey<Item> REPAIRS_LEATHER_ARMOR = TagKey.fixed(Registries.ITEM, "repairs_leather_armor",
            "leather");
}
