// Stand-in for Minecraft's SpawnEggItem: an item naming the entity type it spawns.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import org.jspecify.annotations.Nullable;

public class SpawnEggItem extends Item {
    private final @Nullable EntityType<?> type;

    public SpawnEggItem(Properties properties) {
        super(properties);
        this.type = properties.spawnEgg;
    }

    public @Nullable EntityType<?> getType(ItemStack stack) { return type; }
}
