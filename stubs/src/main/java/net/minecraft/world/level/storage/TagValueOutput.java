// Stand-in for Minecraft's TagValueOutput: a ValueOutput writing into a CompoundTag through NbtOps.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;
import org.jspecify.annotations.Nullable;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final CompoundTag tag;

    TagValueOutput(ProblemReporter reporter, CompoundTag tag) {
        this.reporter = reporter;
        this.tag = tag;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        // The registries argument is ignored and values encode through plain NbtOps, whereas
        // Minecraft writes through registry-aware ops built from it.
        return new TagValueOutput(reporter, new CompoundTag());
    }

    public static TagValueOutput createWithoutContext(ProblemReporter reporter) {
        return new TagValueOutput(reporter, new CompoundTag());
    }

    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        DataResult<Tag> r = codec.encodeStart(NbtOps.INSTANCE, value);
        r.ifSuccess(t -> tag.put(key, t)).ifError(e -> reporter.report(() -> "Failed to encode " + key + ": " + e.message()));
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) {
        if (value != null) store(key, codec, value);
    }

    @Override
    public <T> void store(MapCodec<T> codec, T value) {
        CompoundTag fields = new CompoundTag();
        fields.store(codec, value);
        tag.merge(fields);
    }

    @Override public void putBoolean(String k, boolean v) { tag.putBoolean(k, v); }
    @Override public void putByte(String k, byte v) { tag.putByte(k, v); }
    @Override public void putShort(String k, short v) { tag.putShort(k, v); }
    @Override public void putInt(String k, int v) { tag.putInt(k, v); }
    @Override public void putLong(String k, long v) { tag.putLong(k, v); }
    @Override public void putFloat(String k, float v) { tag.putFloat(k, v); }
    @Override public void putDouble(String k, double v) { tag.putDouble(k, v); }
    @Override public void putString(String k, String v) { tag.putString(k, v); }

    @Override
    public ValueOutput child(String key) {
        CompoundTag c = new CompoundTag();
        tag.put(key, c);
        return new TagValueOutput(reporter.forChild(new ProblemReporter.FieldPathElement(key)), c);
    }

    @Override
    public void discard(String key) {
        tag.remove(key);
    }

    @Override
    public boolean isEmpty() {
        return tag.isEmpty();
    }
}
