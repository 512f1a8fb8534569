// Stand-in for Minecraft's HumanoidModel: head, body, arms and legs posed from a HumanoidRenderState.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.*;
import net.minecraft.client.model.geom.builders.*;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.neoforge.client.IArmPoseTransformer;

import org.jspecify.annotations.Nullable;

public class HumanoidModel<T extends HumanoidRenderState> extends EntityModel<T> implements ArmedModel<T> {
    /** How an arm holds its item; mods add constants (twoHanded, affectsOffhandPose, transformer) as enum extensions. */
    public enum ArmPose {
        /**
         * Only two poses exist in this stub; Minecraft's enum also has poses for blocking, bows,
         * crossbows, spears, spyglasses and more.
         */
        EMPTY(false, false, null),
        ITEM(false, false, null);

        private final boolean twoHanded;
        private final boolean affectsOffhandPose;
        private final @Nullable IArmPoseTransformer transformer;

        ArmPose(boolean twoHanded, boolean affectsOffhandPose, @Nullable IArmPoseTransformer transformer) {
            this.twoHanded = twoHanded;
            this.affectsOffhandPose = affectsOffhandPose;
            this.transformer = transformer;
        }

        public boolean affectsOffhandPose() { return affectsOffhandPose; }

        public <S extends HumanoidRenderState> void applyTransform(HumanoidModel<S> model, S state, HumanoidArm arm) {
            if (transformer != null) transformer.applyTransform(model, state, arm);
        }
    }

    public final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    /** A plain humanoid: 8px head, 8x12x4 body, 4x12x4 limbs, feet at y 24. */
    public static MeshDefinition createMesh() {
        // Builds no hat layer on the head and takes no deformation or y offset, unlike Minecraft's
        // createMesh.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        String[] limbs = {"right_arm", "left_arm", "right_leg", "left_leg"};
        for (int i = 0; i < 4; i++) {
            boolean arm = i < 2;
            float side = i % 2 == 0 ? -1 : 1;
            root.addOrReplaceChild(limbs[i], CubeListBuilder.create().texOffs(arm ? 40 : 0, 16)
                    .addBox(-2, arm ? -2 : 0, -2, 4, 12, 4), PartPose.offset(side * (arm ? 5 : 1.9f), arm ? 2 : 12, 0));
        }
        return mesh;
    }

    @Override
    public void setupAnim(T state) {
        // Poses only the head and item-holding arms; Minecraft's HumanoidModel also swings limbs
        // for walking and attacks and handles crouching.
        super.setupAnim(state);
        head.xRot = state.xRot * ((float) Math.PI / 180f);
        head.yRot = state.yRot * ((float) Math.PI / 180f);
        if (state.rightArmPose == ArmPose.ITEM) rightArm.xRot = -0.31f;
        if (state.leftArmPose == ArmPose.ITEM) leftArm.xRot = -0.31f;
        state.rightArmPose.applyTransform(this, state, HumanoidArm.RIGHT);
        state.leftArmPose.applyTransform(this, state, HumanoidArm.LEFT);
    }

    @Override
    public void translateToHand(T state, HumanoidArm arm, PoseStack poseStack) {
        root.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? rightArm : leftArm).translateAndRotate(poseStack);
    }
}
