// Stand-in for Minecraft's NbtOps: codec trees as NBT tags (booleans as bytes).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createPrimitive(Object v) {
        return switch (v) {
            case String s -> new StringTag(s);
            case Boolean b -> new ByteTag((byte) (b ? 1 : 0));
            case Byte b -> new ByteTag(b);
            case Short s -> new ShortTag(s);
            case Integer i -> new IntTag(i);
            case Long l -> new LongTag(l);
            case Float f -> new FloatTag(f);
            case Double d -> new DoubleTag(d);
            default -> throw new IllegalArgumentException("Not a primitive: " + v);
        };
    }

    @Override
    public DataResult<Object> getPrimitive(Tag in) {
        if (in instanceof StringTag s) return DataResult.success(s.value());
        if (in instanceof NumericTag n) return DataResult.success(n.box());
        return DataResult.error(() -> "Not a primitive: " + in);
    }

    @Override
    public Tag createList(List<Tag> elements) {
        ListTag l = new ListTag();
        l.addAll(elements);
        return l;
    }

    @Override
    public DataResult<List<Tag>> getList(Tag in) {
        // Only a ListTag is read as a list in this stub; Minecraft's NbtOps also reads its byte,
        // int and long array tags as lists.
        if (in instanceof ListTag l) return DataResult.success(new ArrayList<>(l));
        return DataResult.error(() -> "Not a list: " + in);
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag c = new CompoundTag();
        entries.forEach(c::put);
        return c;
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag in) {
        if (in instanceof CompoundTag c) return DataResult.success(new LinkedHashMap<>(c.tags));
        return DataResult.error(() -> "Not a map: " + in);
    }
}
