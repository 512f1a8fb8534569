// Stand-in for Minecraft's ArmedModel: moves the pose to a hand for held items.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.HumanoidArm;

public interface ArmedModel<S> {
    void translateToHand(S state, HumanoidArm arm, PoseStack poseStack);
}
