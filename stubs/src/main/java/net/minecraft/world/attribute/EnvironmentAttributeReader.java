// Stand-in for Minecraft's EnvironmentAttributeReader: attribute values at a position (overrides in a map, else defaults).
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;

public class EnvironmentAttributeReader {
    public final Map<EnvironmentAttribute<?>, Object> overrides = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) {
        return (T) overrides.getOrDefault(attribute, attribute.defaultValue());
    }
}
