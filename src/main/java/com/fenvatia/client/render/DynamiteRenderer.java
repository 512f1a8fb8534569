package com.fenvatia.client.render;

import com.fenvatia.entity.DynamiteEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/**
 * Draws a thrown {@link DynamiteEntity} as its item, tumbling: turned to the flight heading and tipped by the
 * spin about the stick's middle, which floats {@link DynamiteEntity#LIFT} above the entity. The stick runs along
 * the item's up axis, so its end lands where {@link DynamiteEntity#fuseEnd} puts the sparks.
 */
public class DynamiteRenderer extends EntityRenderer<DynamiteEntity, DynamiteRenderer.State> {

    public static class State extends EntityRenderState {
        /** Interpolated tumble angle, degrees. */
        public float spin;
        /** Flight heading, degrees. */
        public float heading;
        public final ItemStackRenderState item = new ItemStackRenderState();
    }

    private final ItemModelResolver items;

    public DynamiteRenderer(EntityRendererProvider.Context context) {
        super(context);
        items = context.getItemModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(DynamiteEntity entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Same blend as fuseEnd, so the drawn stick and the sparks agree between ticks.
        state.spin = Mth.lerp(partialTicks, entity.spinO, entity.spin);
        state.heading = entity.heading;
        items.updateForTopItem(state.item, entity.getItem(), entity);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector nodes, CameraRenderState camera) {
        if (state.item.isEmpty()) return;
        poseStack.pushPose();
        poseStack.translate(0f, DynamiteEntity.LIFT, 0f);
        // Heading about Y, then the spin tips the stick's up axis towards the heading: up maps to
        // (sin h · sin a, cos a, cos h · sin a), the direction fuseEnd uses.
        poseStack.mulPose(Axis.YP.rotationDegrees(state.heading));
        poseStack.mulPose(Axis.XP.rotationDegrees(state.spin));
        poseStack.scale(DynamiteEntity.SCALE, DynamiteEntity.SCALE, DynamiteEntity.SCALE);
        state.item.submit(poseStack, nodes, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
