// Stand-in for Minecraft's ArmedEntityRenderState: the main arm and the items in both hands.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.*;
import net.minecraft.world.entity.*;

public class ArmedEntityRenderState extends LivingEntityRenderState {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public final ItemStackRenderState rightHandItemState = new ItemStackRenderState();
    public final ItemStackRenderState leftHandItemState = new ItemStackRenderState();

    public static void extractArmedEntityRenderState(LivingEntity entity, ArmedEntityRenderState state,
                                                     ItemModelResolver resolver, float partialTicks) {
        state.mainArm = entity.getMainArm();
        boolean right = state.mainArm == HumanoidArm.RIGHT;
        // No display context is passed here, unlike Minecraft, which resolves each hand with its
        // own third-person hand context.
        resolver.updateForLiving(right ? state.rightHandItemState : state.leftHandItemState,
                entity.getMainHandItem(), entity);
        resolver.updateForLiving(right ? state.leftHandItemState : state.rightHandItemState,
                entity.getOffhandItem(), entity);
    }
}
