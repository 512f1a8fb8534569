// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf wrapper with var-int, string and UUID helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;
import java.util.UUID;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }



}
