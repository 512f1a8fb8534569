/*
 * Client-side entry point of the mod, loaded only on the physical client. The constructor
 * subscribes setup handlers on the mod bus for renderers, model layers, player layers, item
 * extensions, key mappings, payload handlers and render-state modifiers, and game-bus handlers for
 * the client tick and lasso drawing. The deputy star is drawn in two steps: a render-state
 * modifier copies a visible deputized player's rank and chest-slot status into the render state,
 * and the StarLayer added to each player renderer reads it back. Presses of the toggle-star key
 * are polled each tick and forwarded to the server as packets.
 */
package com.fenvatia.client;

import com.fenvatia.client.lasso.LassoArmPose;
import com.fenvatia.client.lasso.LassoRenderer;
import com.fenvatia.client.render.BountyBoardRenderer;
import com.fenvatia.client.render.DynamiteRenderer;
import com.fenvatia.client.render.LawmanRenderer;
import com.fenvatia.client.render.OutlawModel;
import com.fenvatia.client.render.OutlawRenderer;
import com.fenvatia.client.render.PillagerFaceModel;
import com.fenvatia.client.render.StarLayer;
import com.fenvatia.law.LawmanData;
import com.fenvatia.network.OathPayload;
import com.fenvatia.network.ToggleStarPayload;
import com.fenvatia.registry.ModAttachments;
import com.fenvatia.registry.ModBlockEntities;
import com.fenvatia.registry.ModEntities;
import com.fenvatia.registry.ModItems;
import com.google.common.reflect.TypeToken;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "fenvatia", dist = Dist.CLIENT)
public class FenvaTiaClient {

    public FenvaTiaClient(IEventBus modBus, ModContainer container) {
        modBus.addListener(FenvaTiaClient::registerRenderers);
        modBus.addListener(FenvaTiaClient::registerLayers);
        modBus.addListener(FenvaTiaClient::addLayers);
        modBus.addListener(FenvaTiaClient::registerKeys);
        modBus.addListener(FenvaTiaClient::registerPayloads);
        modBus.addListener(FenvaTiaClient::registerRenderStateModifiers);
        modBus.addListener(FenvaTiaClient::registerExtensions);

        // Tick and lasso handlers go on the game bus because those events fire during play, not
        // during mod setup.
        NeoForge.EVENT_BUS.addListener(FenvaTiaClient::clientTick);

        NeoForge.EVENT_BUS.addListener(LassoRenderer::extract);
        NeoForge.EVENT_BUS.addListener(LassoRenderer::submit);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.BOUNTY_BOARD.get(), BountyBoardRenderer::new);
        event.registerEntityRenderer(ModEntities.OUTLAW.get(), OutlawRenderer::new);
        event.registerEntityRenderer(ModEntities.LAWMAN.get(), LawmanRenderer::new);
        // The lasso loop entity is given a renderer that draws nothing; the rope itself is drawn
        // by the lasso extract and submit handlers.
        event.registerEntityRenderer(ModEntities.LASSO_LOOP.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.DYNAMITE.get(), DynamiteRenderer::new);
    }

    private static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(OutlawModel.LAYER, OutlawModel::createBodyLayer);
        event.registerLayerDefinition(PillagerFaceModel.LAYER, PillagerFaceModel::createLayer);
    }

    private static void addLayers(EntityRenderersEvent.AddLayers event) {
        // A star layer is added for each player model type, so every skin model gets the badge; a
        // missing renderer for a type is skipped.
        for (PlayerModelType skin : event.getSkins()) {
            AvatarRenderer<AbstractClientPlayer> renderer = event.getPlayerRenderer(skin);
            if (renderer != null) {
                renderer.addLayer(new StarLayer(renderer));
            }
        }
    }

    // Client item extensions for the lasso (arm pose while held).
    private static void registerExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new LassoArmPose.Extensions(), ModItems.LASSO.get());
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.registerCategory(DoaKeys.CATEGORY);
        event.register(DoaKeys.TOGGLE_STAR);
    }

    private static void registerPayloads(RegisterClientPayloadHandlersEvent event) {
        // Oath packets only replace the cached state in ClientOath; the handler context is unused.
        event.register(OathPayload.TYPE, (payload, context) -> ClientOath.handle(payload));
    }

    private static void registerRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        // The anonymous TypeToken subclass keeps the generic renderer type at runtime so the
        // modifier is attached to living-entity renderers, and the lambda runs for each such
        // entity as its render state is filled.
        event.registerEntityModifier(
                new TypeToken<LivingEntityRenderer<? extends LivingEntity, LivingEntityRenderState, ?>>() {
                },
                (entity, state) -> {
                    // The star stays null for non-players, invisible players, and players who are
                    // not deputized or have hidden the star; null is still written so the layer
                    // finds no star data for them.
                    StarLayer.StarRender star = null;
                    if (entity instanceof Player player && !player.isInvisible()) {
                        LawmanData data = player.getData(ModAttachments.LAWMAN);
                        if (data.deputized() && data.starVisible()) {
                            // Any item in the chest slot counts as armored, not only armor pieces.
                            boolean armored = !player.getItemBySlot(EquipmentSlot.CHEST).isEmpty();
                            star = new StarLayer.StarRender(data.rank(), armored);
                        }
                    }
                    state.setRenderData(StarLayer.STAR, star);
                });
    }

    private static void clientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The loop drains every press queued since the last tick, sending one packet per press;
        // presses while no player exists are consumed and dropped.
        while (DoaKeys.TOGGLE_STAR.consumeClick()) {
            if (mc.player != null) {
                ClientPacketDistributor.sendToServer(ToggleStarPayload.INSTANCE);
            }
        }
    }
}
