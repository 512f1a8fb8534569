// Stand-in for Minecraft's AttributeInstance: a base value plus modifiers, computed on read.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/**
 * Recomputes the value on every read, with no cache or dirty callback, and keeps only transient
 * modifiers, unlike Minecraft, which also has permanent ones; the modifier formula matches.
 */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { this.baseValue = value; }

    public double getValue() {
        double v = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
        double r = v;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) r += v * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) r *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(r);
    }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier already applied: " + modifier.id());
    }

    public boolean removeModifier(Identifier id) { return modifiers.remove(id) != null; }
    public void removeModifier(AttributeModifier modifier) { removeModifier(modifier.id()); }
    public boolean hasModifier(Identifier id) { return modifiers.containsKey(id); }
    public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }
}
