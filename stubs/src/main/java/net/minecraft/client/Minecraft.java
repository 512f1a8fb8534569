// Stand-in for Minecraft's client Minecraft: the client singleton (player, level, options, font, screen), renderers
// built from the mod's registration events, and a plain frame driver recording into a SubmitNodeCollector.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.*;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.*;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.*;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.phys.*;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static @Nullable Minecraft instance;

    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    /** The server's player this client plays as. */
    public @Nullable ServerPlayer serverPlayer;
    public @Nullable HitResult hitResult;
    public @Nullable Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Camera camera = new Camera();
    /**
     * Fixed GUI size, whereas the game derives it from the window size and the GUI scale.
     */
    public int guiWidth = 427, guiHeight = 240;
    private final ResourceManager resourceManager = new ResourceManager();
    public final ItemModelResolver itemModelResolver = new ItemModelResolver();
    public final Map<EntityType<?>, EntityRenderer<?, ?>> entityRenderers = new LinkedHashMap<>();
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new LinkedHashMap<>();
    public final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers = new LinkedHashMap<>();

    /**
     * Creates the singleton lazily on first call, whereas the game sets it when the client is
     * constructed at startup.
     */
    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /**
     * The client's part of the start, once the common registries are filled (once per mod bus). Posts, in order:
     * RegisterLayerDefinitions, RegisterRenderers (then builds every renderer), AddLayers, RegisterKeyMappingsEvent,
     * RegisterClientPayloadHandlersEvent, RegisterRenderStateModifiersEvent, RegisterClientExtensionsEvent; then
     * routes payloads the server sends to the client handlers.
     */
    public static Minecraft start(IEventBus modBus) {
        Minecraft mc = getInstance();
        var layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        EntityModelSet models = new EntityModelSet(layers.layers);
        var ctx = new EntityRendererProvider.Context(models, mc.itemModelResolver, mc.font);
        var beCtx = new BlockEntityRendererProvider.Context(models, mc.itemModelResolver, mc.font);
        var renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        renderers.entities.forEach((type, provider) -> mc.entityRenderers.put(type, provider.create(ctx)));
        renderers.blockEntities.forEach((type, provider) -> mc.blockEntityRenderers.put(type, provider.create(beCtx)));
        for (PlayerModelType skin : PlayerModelType.values()) {
            mc.playerRenderers.putIfAbsent(skin, new AvatarRenderer<>(ctx, skin == PlayerModelType.SLIM));
        }
        modBus.post(new EntityRenderersEvent.AddLayers(mc.playerRenderers, ctx));
        modBus.post(new RegisterKeyMappingsEvent(mc.options));
        modBus.post(new RegisterClientPayloadHandlersEvent());
        modBus.post(new RegisterRenderStateModifiersEvent());
        modBus.post(new RegisterClientExtensionsEvent());
        // Hands each server-to-client payload straight to the client handlers in the same process.
        // Delivery happens only when it is addressed to the joined player, or to anyone before a
        // join. The game sends payloads over the network connection.
        PacketDistributor.toClient = (to, payload) -> {
            if (mc.serverPlayer == null || mc.serverPlayer == to) ClientPacketDistributor.receive(payload);
        };
        return mc;
    }

    /** Joins as the server's player: a ClientLevel showing its level and a LocalPlayer mirroring it. */
    public LocalPlayer join(ServerPlayer player) {
        // Stands in for connecting. The client level wraps the server player's own level instead
        // of being filled from packets.
        serverPlayer = player;
        level = new ClientLevel(player.level());
        this.player = new LocalPlayer(level, player);
        camera.setup(this.player, 1f);
        return this.player;
    }

    public ResourceManager getResourceManager() { return resourceManager; }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /** One client tick: ClientTickEvent.Pre and Post on the game bus. */
    public void tick() {
        // The player ticks before ClientTickEvent.Pre here. In the game, Pre fires at the start of
        // the client tick and Post at its end.
        if (player == null && serverPlayer != null) join(serverPlayer);
        if (player != null) player.clientTick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Extracts and submits one entity with its renderer. */
    @SuppressWarnings("unchecked")
    public <E extends Entity> SubmitNodeCollector renderEntity(E entity, float partialTicks) {
        var r = (EntityRenderer<E, EntityRenderState>) (entity instanceof AbstractClientPlayer p
                ? playerRenderers.get(p.getModelType()) : entityRenderers.get(entity.getType()));
        if (r == null) throw new IllegalStateException("No renderer for " + entity.getType());
        EntityRenderState state = r.createRenderState(entity, partialTicks);
        SubmitNodeCollector nodes = new SubmitNodeCollector();
        r.submit(state, at(state.x, state.y, state.z), nodes, cameraState());
        return nodes;
    }

    /** Extracts and submits one block entity with its renderer. */
    @SuppressWarnings("unchecked")
    public <B extends BlockEntity> SubmitNodeCollector renderBlockEntity(B be, float partialTicks) {
        var r = (BlockEntityRenderer<B, BlockEntityRenderState>) blockEntityRenderers.get(be.getType());
        if (r == null) throw new IllegalStateException("No renderer for " + be.getType());
        BlockEntityRenderState state = r.createRenderState();
        r.extractRenderState(be, state, partialTicks, camera.position(), null);
        SubmitNodeCollector nodes = new SubmitNodeCollector();
        BlockPos p = be.getBlockPos();
        r.submit(state, at(p.getX(), p.getY(), p.getZ()), nodes, cameraState());
        return nodes;
    }

    /** The level-wide part of a frame: ExtractLevelRenderStateEvent, then SubmitCustomGeometryEvent. */
    public SubmitNodeCollector renderLevel(float partialTicks) {
        if (level == null) throw new IllegalStateException("No client level");
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = camera.position();
        NeoForge.EVENT_BUS.post(new ExtractLevelRenderStateEvent(level, camera, DeltaTracker.of(partialTicks), state));
        SubmitNodeCollector nodes = new SubmitNodeCollector();
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(state, nodes, new PoseStack()));
        return nodes;
    }

    private PoseStack at(double x, double y, double z) {
        PoseStack pose = new PoseStack();
        Vec3 cam = camera.position();
        pose.translate(x - cam.x, y - cam.y, z - cam.z);
        return pose;
    }

    private CameraRenderState cameraState() {
        CameraRenderState c = new CameraRenderState();
        c.pos = camera.position();
        c.orientation.set(camera.rotation());
        return c;
    }
}
