/*
 * Poses the lasso arm while the item is in use: a third-person arm pose that the enum extension
 * proxy hands to the model, and a first-person hand transform. Both work from the same tick-based
 * values. charge reaches 1 at LassoItem.FULL_TWIRL, raise reaches 1 after 4 ticks, and the spin
 * angle's rate climbs from 0.62 to 0.80 per tick as charge builds, its sign set by the arm side.
 * getArmPose returns the pose only while LassoRenderer.isTwirling holds for that hand, so other
 * item use keeps its usual pose.
 */
package com.fenvatia.client.lasso;

import com.fenvatia.item.LassoItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jspecify.annotations.Nullable;

/**
 * The raised-arm pose for a player spinning the lasso. The twirl follows the use ticks, so it
 * plays for as long as the item is being used.
 */
public final class LassoArmPose {
    private LassoArmPose() {}

    /**
     * Enum-extension arguments for a new ArmPose entry, with apply as its transformer.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> TWIRL_PARAMS = new EnumProxy<>(
            HumanoidModel.ArmPose.class, false, false, (IArmPoseTransformer) LassoArmPose::apply);

    private static void apply(HumanoidModel<?> model, HumanoidRenderState state, HumanoidArm arm) {
        ModelPart part = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        float used = state.ticksUsingItem(arm);
        float charge = Math.min(1f, used / LassoItem.FULL_TWIRL);
        // Four ticks to lift: at 2 ticks raise is 0.5, so each rotation sits halfway between the
        // model's own pose and the twirl pose.
        float raise = Math.min(1f, used / 4f);
        float th = used * (0.62f + 0.18f * charge) * side;

        // Lerping from the current rotation leaves the arm untouched at 0 ticks and then blends
        // toward the raised target, which wobbles by 0.07 with the spin.
        part.xRot = Mth.lerp(raise, part.xRot, -2.8615928f + Mth.sin(th) * 0.07f);
        // Set outright rather than blended, but scaled by raise, so it also starts at zero.
        part.yRot = Mth.cos(th) * 0.18f * raise;
        part.zRot = Mth.lerp(raise, part.zRot, -side * (0.2f + Mth.cos(th) * 0.05f));
    }

    /** Supplies the twirl arm pose in third person and the twirl hand transform in first person. */
    public static final class Extensions implements IClientItemExtensions {
        @Override
        public HumanoidModel.@Nullable ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
            return LassoRenderer.isTwirling(entity, hand) ? TWIRL_PARAMS.getValue() : null;
        }

        @Override
        public boolean applyForgeHandTransform(PoseStack stack, LocalPlayer player, HumanoidArm arm,
                                               ItemStack item, float partialTick, float equipProcess, float swingProcess) {
            // Compares the stack by identity, so only the stack actually being used is
            // transformed.
            if (player.isUsingItem() && player.getUseItem() == item) {
                int side = arm == HumanoidArm.RIGHT ? 1 : -1;
                // Adding partialTick keeps the orbit smooth between game ticks.
                float used = player.getTicksUsingItem() + partialTick;
                float charge = Math.min(1f, used / LassoItem.FULL_TWIRL);
                float raise = Math.min(1f, used / 4f);
                float th = used * (0.62f + 0.18f * charge) * side;
                // Mirror of the third-person twirl arm: hand raised with a small orbit that
                // follows the spin angle.
                stack.translate(
                        side * (0.56f - 0.08f * raise) + Mth.cos(th) * 0.035f * raise,
                        -0.52f + 0.5f * raise + Mth.sin(th) * 0.03f * raise,
                        -0.72f - 0.05f * raise);
                stack.mulPose(Axis.ZP.rotationDegrees(side * (8f + Mth.sin(th) * 9f) * raise));
                stack.mulPose(Axis.XP.rotationDegrees(-25f * raise));
                stack.mulPose(Axis.YP.rotationDegrees(Mth.cos(th) * 12f * raise));
                // Returning true marks the transform as applied; the false below leaves the
                // default hand placement.
                return true;
            }
            return false;
        }
    }
}
