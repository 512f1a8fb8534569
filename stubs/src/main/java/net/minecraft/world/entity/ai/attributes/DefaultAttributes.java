// Stand-in for Minecraft's DefaultAttributes: the default attribute table per entity type (filled by EntityAttributeCreationEvent).
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.*;
import org.jspecify.annotations.Nullable;

public final class DefaultAttributes {
    private DefaultAttributes() { }

    /** The launcher hands this map to EntityAttributeCreationEvent. */
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();

    public static @Nullable AttributeSupplier getSupplier(EntityType<?> type) { return SUPPLIERS.get(type); }
}
