// Stand-in for Minecraft's Registry: a mutable, ordered map of identifiers to values.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.jspecify.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    /** Run once before the first lookup (used to register vanilla entries lazily). */
    public @Nullable Runnable bootstrap;

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Registering is accepted at any time here, while Minecraft's registries throw once they are
     * frozen.
     */
    @SuppressWarnings("unchecked")
    public Holder.Reference<T> registerHolder(Identifier id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        }
        Holder.Reference<T> h = new Holder.Reference<>(ResourceKey.create((ResourceKey<Registry<T>>) key, id), value);
        byId.put(id, h);
        byValue.put(value, h);
        return h;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.registerHolder(id, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }

    public Optional<T> getOptional(ResourceKey<T> key) { return getOptional(key.location()); }

    private void boot() {
        Runnable r = bootstrap;
        bootstrap = null;
        if (r != null) r.run();
    }

    public @Nullable T getValue(Identifier id) {
        boot();
        Holder.Reference<T> h = byId.get(id);
        return h == null ? null : h.value();
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        boot();
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.location()); }

    public boolean containsKey(Identifier id) {
        boot();
        return byId.containsKey(id);
    }

    /**
     * Unlike the other lookups, this method and size skip the pending bootstrap, so they see only
     * the entries registered so far.
     */
    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().location();
    }

    /**
     * Hands back the live key view of the map, while Minecraft returns it as an unmodifiable set.
     */
    public Set<Identifier> keySet() {
        boot();
        return byId.keySet();
    }

    public Stream<T> stream() {
        boot();
        return byId.values().stream().map(Holder.Reference::value);
    }

    public int size() { return byId.size(); }

    @Override
    public Iterator<T> iterator() { return stream().iterator(); }
}
