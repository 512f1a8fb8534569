// Stand-in for Minecraft's CompoundTag: named tags in insertion order, with typed getters and codec access.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import org.jspecify.annotations.Nullable;

public class CompoundTag implements Tag {
    /**
     * A LinkedHashMap keeps keys in insertion order, while Minecraft's CompoundTag uses a HashMap,
     * so key order there is not kept.
     */
    final Map<String, Tag> tags = new LinkedHashMap<>();

    public @Nullable Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public @Nullable Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public void putBoolean(String k, boolean v) { put(k, new ByteTag((byte) (v ? 1 : 0))); }
    public void putByte(String k, byte v) { put(k, new ByteTag(v)); }
    public void putShort(String k, short v) { put(k, new ShortTag(v)); }
    public void putInt(String k, int v) { put(k, new IntTag(v)); }
    public void putLong(String k, long v) { put(k, new LongTag(v)); }
    public void putFloat(String k, float v) { put(k, new FloatTag(v)); }
    public void putDouble(String k, double v) { put(k, new DoubleTag(v)); }
    public void putString(String k, String v) { put(k, new StringTag(v)); }

    private Optional<Number> number(String k) {
        return tags.get(k) instanceof NumericTag n ? Optional.of(n.box()) : Optional.empty();
    }

    public Optional<Boolean> getBoolean(String k) { return number(k).map(n -> n.byteValue() != 0); }
    public Optional<Byte> getByte(String k) { return number(k).map(Number::byteValue); }
    public Optional<Short> getShort(String k) { return number(k).map(Number::shortValue); }
    public Optional<Integer> getInt(String k) { return number(k).map(Number::intValue); }
    public Optional<Long> getLong(String k) { return number(k).map(Number::longValue); }
    public Optional<Float> getFloat(String k) { return number(k).map(Number::floatValue); }
    public Optional<Double> getDouble(String k) { return number(k).map(Number::doubleValue); }

    public Optional<String> getString(String k) {
        return tags.get(k) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    public boolean getBooleanOr(String k, boolean d) { return getBoolean(k).orElse(d); }
    public byte getByteOr(String k, byte d) { return getByte(k).orElse(d); }
    public short getShortOr(String k, short d) { return getShort(k).orElse(d); }
    public int getIntOr(String k, int d) { return getInt(k).orElse(d); }
    public long getLongOr(String k, long d) { return getLong(k).orElse(d); }
    public float getFloatOr(String k, float d) { return getFloat(k).orElse(d); }
    public double getDoubleOr(String k, double d) { return getDouble(k).orElse(d); }
    public String getStringOr(String k, String d) { return getString(k).orElse(d); }

    public Optional<CompoundTag> getCompound(String k) {
        return tags.get(k) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String k) {
        return getCompound(k).orElseGet(CompoundTag::new);
    }

    public Optional<ListTag> getList(String k) {
        return tags.get(k) instanceof ListTag l ? Optional.of(l) : Optional.empty();
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
    }

    public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) {
        if (value != null) store(key, codec, value);
    }

    public <T> void store(MapCodec<T> codec, T value) {
        codec.encode(value, NbtOps.INSTANCE, tags).getOrThrow();
    }

    /**
     * A decode failure gives an empty result silently, while Minecraft logs the error and can
     * return a partial result.
     */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag t = get(key);
        return t == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, t).result();
    }

    public <T> Optional<T> read(MapCodec<T> codec) {
        return codec.decode(NbtOps.INSTANCE, tags).result();
    }

    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.merge(c);
            else put(k, v.copy());
        });
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.put(k, v.copy()));
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /**
     * Prints the Java map form, not the SNBT text that Minecraft's CompoundTag produces.
     */
    @Override
    public String toString() {
        return tags.toString();
    }
}
