// Stand-in for NeoForge's PacketDistributor: records each payload sent to a player and hands it to the client hook.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import org.jspecify.annotations.Nullable;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public record Sent(ServerPlayer player, CustomPacketPayload payload) {
    }

    /** Every payload sent to a player, in order. */
    public static final List<Sent> SENT = new ArrayList<>();
    /** Set by the client side to receive what the server sends (null: recorded only). */
    public static @Nullable BiConsumer<ServerPlayer, CustomPacketPayload> toClient;

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        deliver(player, payload);
        for (CustomPacketPayload p : more) {
            deliver(player, p);
        }
    }

    private static void deliver(ServerPlayer player, CustomPacketPayload payload) {
        SENT.add(new Sent(player, payload));
        if (toClient != null) {
            toClient.accept(player, payload);
        }
    }
}
