// Stand-in for NeoForge's PayloadRegistrar: keeps each payload type's codec and handler; runs server-bound handlers.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.jspecify.annotations.Nullable;

public class PayloadRegistrar {
    public record Registered(String version, boolean toServer, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
            @Nullable IPayloadHandler<?> handler) {
    }

    /** Every registered payload type by id, with its direction, codec and (for server-bound ones) handler. */
    public static final Map<Identifier, Registered> PAYLOADS = new LinkedHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A second registration of the same id silently replaces the first here, whereas NeoForge
        // rejects duplicate payload ids.
        PAYLOADS.put(type.id(), new Registered(version, true, codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        PAYLOADS.put(type.id(), new Registered(version, false, codec, null));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PAYLOADS.put(type.id(), new Registered(version, false, codec, handler));
        return this;
    }

    /** What the server does when a client sends a payload: runs the registered server-bound handler as that player. */
    @SuppressWarnings("unchecked")
    public static void receiveOnServer(ServerPlayer sender, CustomPacketPayload payload) {
        Registered r = PAYLOADS.get(payload.type().id());
        if (r == null || !r.toServer() || r.handler() == null) {
            throw new IllegalStateException("No server-bound handler for payload " + payload.type().id());
        }
        IPayloadContext context = () -> (Player) sender;
        ((IPayloadHandler<CustomPacketPayload>) r.handler()).handle(payload, context);
    }
}
