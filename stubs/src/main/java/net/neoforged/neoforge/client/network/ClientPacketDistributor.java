// Stand-in for NeoForge's ClientPacketDistributor: hands a client payload straight to the server-side handler.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    /** Runs each payload's server-bound handler for the server's player of this client. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        if (player == null) throw new IllegalStateException("No server player for this client");
        PayloadRegistrar.receiveOnServer(player, payload);
        for (CustomPacketPayload p : more) PayloadRegistrar.receiveOnServer(player, p);
    }

    /** What the client does with a payload from the server: runs its registered client handler. */
    public static void receive(CustomPacketPayload payload) {
        RegisterClientPayloadHandlersEvent.handle(payload);
    }
}
