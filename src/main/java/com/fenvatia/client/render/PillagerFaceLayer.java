package com.fenvatia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.Identifier;

/** Draws a face model over the outlaw model's head, textured with the pillager or another given
 *  texture. Skipped when the entity is invisible. */
public class PillagerFaceLayer extends RenderLayer<OutlawRenderState, OutlawModel> {

    private static final Identifier PILLAGER = Identifier.withDefaultNamespace(
        "textures/entity/illager/pillager.png");
    public static final Identifier VILLAGER = Identifier.withDefaultNamespace(
        "textures/entity/villager/villager.png");

    private final PillagerFaceModel face;
    private final Identifier texture;

    /** Uses the pillager face texture. */
    public PillagerFaceLayer(RenderLayerParent<OutlawRenderState, OutlawModel> parent, EntityModelSet models) {
        // Defaults to the vanilla pillager texture.
        this(parent, models, PILLAGER);
    }

    /** Uses the given face texture, for example {@link #VILLAGER}. */
    public PillagerFaceLayer(RenderLayerParent<OutlawRenderState, OutlawModel> parent, EntityModelSet models,
                             Identifier texture) {
        super(parent);
        // Each layer bakes its own face model from the model set.
        face = new PillagerFaceModel(models.bakeLayer(PillagerFaceModel.LAYER));
        this.texture = texture;
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector nodes, int light, OutlawRenderState state,
                       float yRot, float xRot) {
        if (state.isInvisible) return;
        // A white opaque tint keeps the face texture's own colours.
        renderColoredCutoutModel(face, texture, poseStack, nodes, light, state, 0xFFFFFFFF, 0);
    }
}
