// Stand-in for Minecraft's Packet: something sent to a listener (here kept as a plain record of what was sent).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
