// Stand-in for Minecraft's AttributeSupplier: default attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;
import org.jspecify.annotations.Nullable;

/**
 * Stores bare doubles, so getValue returns the base value with no modifiers applied, and
 * createInstance lacks Minecraft's dirty-callback argument.
 */
public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    AttributeSupplier(Map<Holder<Attribute>, Double> values) { this.values = Map.copyOf(values); }
    public static Builder builder() { return new Builder(); }
    public Map<Holder<Attribute>, Double> values() { return values; }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double v = values.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return v;
    }

    public double getValue(Holder<Attribute> attribute) { return getBaseValue(attribute); }

    public @Nullable AttributeInstance createInstance(Holder<Attribute> attribute) {
        Double v = values.get(attribute);
        return v == null ? null : new AttributeInstance(attribute, v);
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }
        public Builder add(Holder<Attribute> attribute, double value) { values.put(attribute, value); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
