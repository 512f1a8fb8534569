package com.fenvatia.client.render;

import com.fenvatia.FenvaTia;
import com.fenvatia.law.Rank;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.context.ContextKey;

/**
 * The rank badge worn on a player's chest, drawn as flat sprites from one
 * sheet, one column per rank.
 */
public class StarLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    /** Render data for the layer: the wearer's rank and whether armor is worn. */
    public static final ContextKey<StarRender> STAR =
            new ContextKey<>(FenvaTia.id("star"));

    /** Badge sheet: badges on the top row, their backings below, the glint at u 48. */
    public static final Identifier TEXTURE = FenvaTia.id("textures/entity/lawman_stars.png");

    public record StarRender(Rank rank, boolean armored) {}

    public StarLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(
            PoseStack poseStack, SubmitNodeCollector nodes, int light, AvatarRenderState state, float yRot, float xRot
    ) {
        var star = state.getRenderData(STAR);
        // draw reads the column as ordinal minus one, so nothing is drawn for NONE; an invisible
        // wearer shows no badge either.
        if (star == null || star.rank() == Rank.NONE || state.isInvisible) {
            return;
        }

        // Pushed and popped around the body transform so it does not carry into the layers drawn
        // after this one.
        poseStack.pushPose();
        getParentModel().body.translateAndRotate(poseStack);
        // armor pushes the badge further out from the chest
        draw(poseStack, nodes, light, star.rank(), star.armored() ? -3.15F : -2.06F, state.ageInTicks);
        poseStack.popPose();
    }

    /**
     * The badge, its backing and a passing glint, at {@code front} along the
     * pose's -z (needs the body pose on the stack).
     */
    public static void draw(
            PoseStack poseStack, SubmitNodeCollector nodes, int light, Rank rank, float front, float ageInTicks
    ) {
        poseStack.pushPose();
        float px = 1 / 16f;
        // Offsets are in model pixels of 1/16 block: 2 px across, 3.4 px down, and front px out
        // from the chest.
        poseStack.translate(2 * px, 3.4f * px, front * px);
        // Flip y and z so the sheet reads upright and faces outward; past this, negative z sits
        // behind the badge and positive z in front.
        poseStack.scale(1, -1, -1);

        float size = 4.8f * px;
        // Each column is 16 texels wide, so the rank at ordinal 2 reads from u 16.
        int col = rank.ordinal() - 1;
        float u = col * 16f;

        // backing from the lower row, slightly offset and just behind the badge
        Draw.sprite(nodes, poseStack, TEXTURE, 64, 32,
                -size / 2 + 0.25f * px, -size / 2 - 0.3f * px,
                size / 2 + 0.25f * px, size / 2 - 0.3f * px,
                -0.02f * px, u, 16, 16, 16, -1, light);
        // the badge itself
        Draw.sprite(nodes, poseStack, TEXTURE, 64, 32,
                -size / 2, -size / 2, size / 2, size / 2,
                0, u, 0, 16, 16, -1, light);

        // a glint sweeps across for 9 of every 90 ticks, at full brightness
        float phase = ageInTicks % 90f;
        if (phase < 9) {
            float t = phase / 9;
            float sx = Mth.lerp(t, -size * 0.35f, size * 0.35f);
            float sy = Mth.lerp(t, size * 0.3f, -size * 0.1f);
            // The glint grows and shrinks with sin(t·π): zero at both ends of the sweep, 0.45 of
            // the badge at t = 0.5.
            float s = size * 0.45f * Mth.sin(t * Mth.PI);
            Draw.sprite(nodes, poseStack, TEXTURE, 64, 32,
                    sx - s / 2, sy - s / 2, sx + s / 2, sy + s / 2,
                    0.02f * px, 48, 0, 7, 7, -1, 0xF000F0);
        }

        poseStack.popPose();
    }
}
