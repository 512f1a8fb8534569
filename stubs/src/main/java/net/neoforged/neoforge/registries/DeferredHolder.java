// Stand-in for NeoForge's DeferredHolder: a registry entry named up front, filled when its register runs.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Returns only what bind stored, unlike NeoForge's DeferredHolder, a Holder that looks its value
 * up in the registry by key.
 */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    protected final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registry, Identifier id) {
        return new DeferredHolder<>(ResourceKey.create(registry, id));
    }

    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Registry entry not present: " + key);
        }
        return value;
    }

    public T value() {
        return get();
    }

    /** Called by DeferredRegister when the registration event reaches it. */
    @SuppressWarnings("unchecked")
    public void bind(Object value) {
        this.value = (T) value;
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    public Identifier getId() {
        return key.identifier();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
