// Stand-in for Minecraft's ValueOutput: where a block entity or entity writes its saved values.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import org.jspecify.annotations.Nullable;

public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);

    /** A null value stores nothing. */
    <T> void storeNullable(String key, Codec<T> codec, @Nullable T value);

    /** Puts the codec's fields next to this output's other keys. */
    <T> void store(MapCodec<T> codec, T value);

    void putBoolean(String key, boolean value);

    void putByte(String key, byte value);

    void putShort(String key, short value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    ValueOutput child(String key);

    void discard(String key);

    boolean isEmpty();
}
