// Stand-in for Minecraft's ServerGamePacketListenerImpl: the player's connection; every packet sent is kept, titles are recorded as received.
package net.minecraft.server.network;

import java.util.*;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Every packet sent to the player, in order. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Packet<?> packet) {
        sent.add(packet);
        if (packet instanceof ClientboundSetTitleTextPacket p) player.receive(p.text(), false);
        else if (packet instanceof ClientboundSetSubtitleTextPacket p) player.receive(p.text(), false);
    }
}
