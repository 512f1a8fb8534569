// Stand-in for Minecraft's LivingEntityRenderer: poses its model from the state, submits it, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.*;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState,
        M extends EntityModel<? super S>> extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final float shadowRadius;
    protected final ItemModelResolver itemModelResolver;
    public final List<RenderLayer<S, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
        this.itemModelResolver = context.getItemModelResolver();
    }

    public final boolean addLayer(RenderLayer<S, M> layer) { return layers.add(layer); }

    @Override
    public M getModel() { return model; }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.bodyRot = entity.yBodyRot;
        state.yRot = entity.getYHeadRot() - entity.yBodyRot;
        state.xRot = entity.getXRot();
        state.scale = entity.getScale();
        state.isBaby = entity.isBaby();
        state.isCrouching = entity.isCrouching();
        state.deathTime = entity.deathTime > 0 ? entity.deathTime + partialTicks : 0;
    }

    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector nodes, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.scale(state.scale, state.scale, state.scale);
        // Only the body yaw is applied here. Minecraft's setupRotations also tips a dying entity
        // over by its deathTime, which this stub does not do.
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - state.bodyRot));
        // Models are built y-down in pixels with the feet at 24.
        poseStack.scale(-1f, -1f, 1f);
        poseStack.translate(0f, -1.501f, 0f);
        model.setupAnim(state);
        if (!state.isInvisible) {
            // The overlay is always NO_OVERLAY here, so a hurt entity gets no red flash as it does
            // in Minecraft.
            nodes.submitModel(model, state, poseStack, model.renderType(getTextureLocation(state)),
                    state.lightCoords, OverlayTexture.NO_OVERLAY, -1);
        }
        for (RenderLayer<S, M> layer : layers) {
            layer.submit(poseStack, nodes, state.lightCoords, state, state.yRot, state.xRot);
        }
        poseStack.popPose();
    }
}
