// Stand-in for Minecraft's UUIDUtil: UUID codecs (four ints, or the dashed string) and the stream codec.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    private UUIDUtil() {
    }

    /**
     * Encodes a list of four ints, whereas Minecraft's codec is built on an int stream rather than
     * a list.
     */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().comapFlatMap(
            l -> l.size() == 4 ? DataResult.success(uuidFromIntArray(new int[]{l.get(0), l.get(1), l.get(2), l.get(3)}))
                    : DataResult.error(() -> "UUID needs 4 ints, got " + l),
            u -> {
                int[] a = uuidToIntArray(u);
                return List.of(a[0], a[1], a[2], a[3]);
            });

    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(UUID.fromString(s));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + s);
        }
    }, UUID::toString);

    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of((b, u) -> {
        b.writeLong(u.getMostSignificantBits());
        b.writeLong(u.getLeastSignificantBits());
    }, b -> new UUID(b.readLong(), b.readLong()));

    public static int[] uuidToIntArray(UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        return new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l};
    }

    public static UUID uuidFromIntArray(int[] a) {
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
