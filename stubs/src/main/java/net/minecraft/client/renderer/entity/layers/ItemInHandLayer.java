// Stand-in for Minecraft's ItemInHandLayer: submits each held item at its hand.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.*;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;

public class ItemInHandLayer<S extends ArmedEntityRenderState, M extends EntityModel<S> & ArmedModel<S>>
        extends RenderLayer<S, M> {
    public ItemInHandLayer(RenderLayerParent<S, M> renderer) {
        super(renderer);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector nodes, int light, S state, float yRot, float xRot) {
        hand(state, state.rightHandItemState, HumanoidArm.RIGHT, poseStack, nodes, light);
        hand(state, state.leftHandItemState, HumanoidArm.LEFT, poseStack, nodes, light);
    }

    private void hand(S state, ItemStackRenderState item, HumanoidArm arm, PoseStack poseStack,
                      SubmitNodeCollector nodes, int light) {
        if (item.isEmpty()) return;
        poseStack.pushPose();
        getParentModel().translateToHand(state, arm, poseStack);
        // Only the -90° X turn is applied here. Minecraft's layer also turns the item 180° about Y
        // before this offset.
        poseStack.mulPose(Axis.XP.rotationDegrees(-90f));
        poseStack.translate((arm == HumanoidArm.LEFT ? -1 : 1) / 16f, 0.125f, -0.625f);
        item.submit(poseStack, nodes, light, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
