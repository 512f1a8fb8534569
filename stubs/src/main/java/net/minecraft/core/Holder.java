// Stand-in for Minecraft's Holder: a value, optionally with the registry key it was registered under.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

    default boolean is(ResourceKey<T> key) { return unwrapKey().map(k -> k.equals(key)).orElse(false); }

    default boolean is(Identifier id) { return unwrapKey().map(k -> k.location().equals(id)).orElse(false); }

    default boolean is(TagKey<T> tag) { return unwrapKey().map(k -> tag.contains(k.location())).orElse(false); }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
    }

    /** A holder registered under a key. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Returns the stored value even when it is null, whereas Minecraft's Reference throws an
         * IllegalStateException when its value is read while unbound.
         */
        @Override
        public T value() { return value; }

        public ResourceKey<T> key() { return key; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
