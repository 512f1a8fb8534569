// Stand-in for Minecraft's StringRepresentable: a value with a stable name, and the enum codec by that name.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.function.Supplier;
import org.jspecify.annotations.Nullable;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final E[] values;
        private final Codec<E> codec;

        EnumCodec(E[] values) {
            this.values = values;
            // The name is always used, even with compressed ops, unlike Minecraft, which writes
            // the enum's ordinal there.
            this.codec = Codec.STRING.comapFlatMap(s -> {
                E e = byName(s);
                return e != null ? DataResult.success(e) : DataResult.error(() -> "Unknown element name: " + s);
            }, StringRepresentable::getSerializedName);
        }

        public @Nullable E byName(@Nullable String name) {
            for (E e : values) {
                if (e.getSerializedName().equals(name)) return e;
            }
            return null;
        }

        public E byName(@Nullable String name, E fallback) {
            E e = byName(name);
            return e != null ? e : fallback;
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E value) {
            return codec.encodeStart(ops, value);
        }

        @Override
        public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
            return codec.parse(ops, input);
        }
    }
}
