// Stand-in for NeoForge's RegisterClientPayloadHandlersEvent: mod-bus event registering client-side payload handlers.
package net.neoforged.neoforge.client.network.event;

import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class RegisterClientPayloadHandlersEvent extends Event {
    /**
     * Static, so handlers registered through any instance of the event are shared, and a later
     * registration for the same type id replaces the earlier one.
     */
    private static final Map<Identifier, IPayloadHandler<?>> HANDLERS = new HashMap<>();

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        HANDLERS.put(type.id(), handler);
    }

    /** Runs the payload type's client handler; false when none is registered. */
    @SuppressWarnings("unchecked")
    public static boolean handle(CustomPacketPayload payload) {
        IPayloadHandler<CustomPacketPayload> h = (IPayloadHandler<CustomPacketPayload>) HANDLERS.get(payload.type().id());
        if (h == null) return false;
        // Runs the handler right away on the calling thread, and its context supplies only the
        // client player.
        h.handle(payload, () -> Minecraft.getInstance().player);
        return true;
    }
}
