// Stand-in for Minecraft's StateDefinition: the properties and every state of a block.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new LinkedHashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        // Properties combine in the order they were added, while Minecraft's definition first
        // sorts them by name, so the order of the states can differ.
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> m : combos) {
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> c = new LinkedHashMap<>(m);
                    c.put(p, v);
                    next.add(c);
                }
            }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> m : combos) {
            S s = factory.apply(owner, Map.copyOf(m));
            states.add(s);
            byValues.put(Map.copyOf(m), s);
        }
    }

    public O getOwner() { return owner; }
    public S any() { return states.getFirst(); }
    public List<S> getPossibleStates() { return states; }
    public S lookup(Map<Property<?>, Comparable<?>> values) { return byValues.get(values); }

    public Property<?> getProperty(String name) {
        for (Property<?> p : properties) if (p.getName().equals(name)) return p;
        return null;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                // Only a repeated name is rejected here, whereas Minecraft's builder also rejects
                // names outside lowercase letters, digits and underscores, and properties with
                // fewer than two values.
                if (properties.stream().anyMatch(q -> q.getName().equals(p.getName()))) {
                    throw new IllegalArgumentException("Duplicate property " + p.getName());
                }
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
