package com.fenvatia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * Pins a Lawman's sheriff or deputy star on his chest, drawn through {@link StarLayer} in the frame of
 * the parent model's body part so it follows the body.
 */
public class LawmanBadgeLayer extends RenderLayer<OutlawRenderState, OutlawModel> {

    /** Depth of the star in the body part's local frame, in front of the chest. */
    private static final float FRONT = -3.62f;

    public LawmanBadgeLayer(RenderLayerParent<OutlawRenderState, OutlawModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector nodes, int light, OutlawRenderState state,
                       float yRot, float xRot) {
        // Nothing is drawn with no rank or while invisible, and no pose is pushed.
        if (state.badge == null || state.isInvisible) return;

        poseStack.pushPose();
        // The body's full pose is the root's, then the body part's own.
        getParentModel().root().translateAndRotate(poseStack);
        getParentModel().getBody().translateAndRotate(poseStack);

        // The pop below must match the push above, or the later layers inherit the body transform.
        StarLayer.draw(poseStack, nodes, light, state.badge, FRONT, state.ageInTicks);
        poseStack.popPose();
    }
}
