// Stand-in for Minecraft's TagValueInput: a ValueInput reading a CompoundTag through NbtOps.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final CompoundTag tag;

    TagValueInput(ProblemReporter reporter, CompoundTag tag) {
        this.reporter = reporter;
        this.tag = tag;
    }

    /**
     * The registries argument is ignored and values decode through plain NbtOps, whereas Minecraft
     * reads through registry-aware ops built from it.
     */
    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        return new TagValueInput(reporter, tag);
    }

    public static ValueInput createWithoutContext(ProblemReporter reporter, CompoundTag tag) {
        return new TagValueInput(reporter, tag);
    }

    private <T> Optional<T> reported(String what, DataResult<T> r) {
        r.ifError(e -> reporter.report(() -> "Failed to decode " + what + ": " + e.message()));
        return r.result();
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag t = tag.get(key);
        return t == null ? Optional.empty() : reported(key, codec.parse(NbtOps.INSTANCE, t));
    }

    @Override
    public <T> Optional<T> read(MapCodec<T> codec) {
        return reported("fields", codec.codec().parse(NbtOps.INSTANCE, tag));
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return tag.getCompound(key).map(c -> new TagValueInput(reporter.forChild(new ProblemReporter.FieldPathElement(key)), c));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(reporter, new CompoundTag()));
    }

    @Override public boolean getBooleanOr(String k, boolean d) { return tag.getBooleanOr(k, d); }
    @Override public byte getByteOr(String k, byte d) { return tag.getByteOr(k, d); }
    @Override public short getShortOr(String k, short d) { return tag.getShortOr(k, d); }
    @Override public Optional<Integer> getInt(String k) { return tag.getInt(k); }
    @Override public int getIntOr(String k, int d) { return tag.getIntOr(k, d); }
    @Override public Optional<Long> getLong(String k) { return tag.getLong(k); }
    @Override public long getLongOr(String k, long d) { return tag.getLongOr(k, d); }
    @Override public float getFloatOr(String k, float d) { return tag.getFloatOr(k, d); }
    @Override public double getDoubleOr(String k, double d) { return tag.getDoubleOr(k, d); }
    @Override public Optional<String> getString(String k) { return tag.getString(k); }
    @Override public String getStringOr(String k, String d) { return tag.getStringOr(k, d); }
    @Override public boolean contains(String k) { return tag.contains(k); }
}
