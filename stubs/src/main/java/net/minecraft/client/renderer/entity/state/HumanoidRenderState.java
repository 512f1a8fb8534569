// Stand-in for Minecraft's HumanoidRenderState: arm poses and item use.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.HumanoidArm;

import org.jspecify.annotations.Nullable;

public class HumanoidRenderState extends ArmedEntityRenderState {
    public HumanoidModel.ArmPose rightArmPose = HumanoidModel.ArmPose.EMPTY;
    public HumanoidModel.ArmPose leftArmPose = HumanoidModel.ArmPose.EMPTY;
    public boolean isUsingItem;
    /** The arm holding the item in use, or null. */
    public @Nullable HumanoidArm useItemArm;
    public float ticksUsingItem;

    /** Use ticks of the item held by {@code arm}, 0 when that arm is not using one. */
    public float ticksUsingItem(HumanoidArm arm) {
        return isUsingItem && useItemArm == arm ? ticksUsingItem : 0f;
    }
}
