/*
 * Registers the mod's custom payloads under network version "1". A toggle-star request from a
 * client calls LawService.toggleStar for the sender. The oath payload is registered for delivery
 * to clients without a handler in this method.
 */
package com.fenvatia.network;

import com.fenvatia.law.LawService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Custom-payload wiring:
 *
 *  - {@link ToggleStarPayload}: client -> server.
 *  - {@link OathPayload}: server -> client.
 */
public final class ModNetwork {
    private ModNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");

        // Toggles the sending player's star on the server.
        registrar.playToServer(ToggleStarPayload.TYPE, ToggleStarPayload.STREAM_CODEC,
                (payload, context) -> {
                    Player player = context.player();
                    // The context only offers a Player, so the toggle runs only when the sender is
                    // a server player.
                    if (player instanceof ServerPlayer sp) {
                        LawService.toggleStar(sp);
                    }
                });

        registrar.playToClient(OathPayload.TYPE, OathPayload.STREAM_CODEC);
    }
}
