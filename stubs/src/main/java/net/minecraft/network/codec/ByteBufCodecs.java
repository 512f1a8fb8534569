// Stand-in for Minecraft's ByteBufCodecs: stream codecs for primitives over a netty ByteBuf.
package net.minecraft.network.codec;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;
import net.minecraft.network.VarInt;
import net.minecraft.network.VarLong;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((b, v) -> b.writeByte(v), ByteBuf::readByte);
    StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((b, v) -> b.writeShort(v), ByteBuf::readShort);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(VarLong::write, VarLong::read);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    /**
     * This stub has no length limit. Minecraft's STRING_UTF8 rejects strings longer than 32767
     * characters.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((b, s) -> {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        VarInt.write(b, bytes.length);
        b.writeBytes(bytes);
    }, b -> {
        byte[] bytes = new byte[VarInt.read(b)];
        b.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((b, o) -> {
            b.writeBoolean(o.isPresent());
            o.ifPresent(v -> codec.encode(b, v));
        }, b -> b.readBoolean() ? Optional.of(codec.decode(b)) : Optional.empty());
    }

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec) {
        return StreamCodec.of((b, c) -> {
            VarInt.write(b, c.size());
            for (V v : c) codec.encode(b, v);
        }, b -> {
            int n = VarInt.read(b);
            C c = factory.apply(n);
            for (int i = 0; i < n; i++) c.add(codec.decode(b));
            return c;
        });
    }

    static <B extends ByteBuf, V> StreamCodec<B, List<V>> list(StreamCodec<? super B, V> codec) {
        return collection(ArrayList::new, codec);
    }

    /** Sends the value as the JSON text of the codec's encoding. */
    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        // The value travels as JSON text in this stub. Minecraft's fromCodec writes the codec's
        // NBT encoding instead.
        return STRING_UTF8.map(s -> codec.parse(JsonOps.INSTANCE, JsonParser.parseString(s)).getOrThrow(),
                v -> codec.encodeStart(JsonOps.INSTANCE, v).getOrThrow().toString());
    }

    /**
     * The codec is used without any registries in this stub. Minecraft's version encodes through
     * registry-aware ops.
     */
    static <T> StreamCodec<ByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return fromCodec(codec);
    }
}
