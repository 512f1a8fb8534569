// Stand-in for NeoForge's AttachmentType: default value, save codec, sync codec and copy-on-death flag of entity data.
package net.neoforged.neoforge.attachment;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import org.jspecify.annotations.Nullable;

public final class AttachmentType<T> {
    public final Supplier<T> defaultValue;
    public final @Nullable MapCodec<T> codec;
    public final @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
    /** Who is sent the value: (holder, player) -> whether that player gets it. */
    public final @Nullable BiPredicate<Object, ServerPlayer> syncTo;
    public final boolean copyOnDeath;

    private AttachmentType(Builder<T> b) {
        defaultValue = b.defaultValue;
        codec = b.codec;
        streamCodec = b.streamCodec;
        syncTo = b.syncTo;
        copyOnDeath = b.copyOnDeath;
    }

    public T createDefault() {
        return defaultValue.get();
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private @Nullable MapCodec<T> codec;
        private @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
        private @Nullable BiPredicate<Object, ServerPlayer> syncTo;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(MapCodec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            return sync((holder, player) -> true, streamCodec);
        }

        public Builder<T> sync(BiPredicate<Object, ServerPlayer> syncTo, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.syncTo = syncTo;
            this.streamCodec = streamCodec;
            return this;
        }

        /**
         * Unlike NeoForge, whose copyOnDeath throws IllegalStateException when no serializer has
         * been set yet, this stub sets the flag whether or not serialize was called first.
         */
        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
