// Stand-in for Minecraft's RenderLayer: extra drawing on top of a renderer's model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.*;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.*;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

public abstract class RenderLayer<S extends EntityRenderState, M extends EntityModel<? super S>> {
    private final RenderLayerParent<S, M> renderer;

    public RenderLayer(RenderLayerParent<S, M> renderer) {
        this.renderer = renderer;
    }

    public M getParentModel() { return renderer.getModel(); }

    public abstract void submit(PoseStack poseStack, SubmitNodeCollector nodes, int light, S state,
                                float yRot, float xRot);

    protected static <S extends LivingEntityRenderState> void renderColoredCutoutModel(
            Model<? super S> model, Identifier texture, PoseStack poseStack, SubmitNodeCollector nodes, int light,
            S state, int color, int order) {
        // The order argument is ignored here and the overlay is fixed. Minecraft submits at that
        // order and uses the entity's hurt overlay.
        nodes.submitModel(model, state, poseStack, RenderTypes.entityCutoutNoCull(texture), light,
                OverlayTexture.NO_OVERLAY, color);
    }
}
