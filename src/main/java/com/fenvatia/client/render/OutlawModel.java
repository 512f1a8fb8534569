package com.fenvatia.client.render;

import com.fenvatia.FenvaTia;
import com.fenvatia.entity.OutlawLooks;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * The outlaw and lawman body: an illager-shaped humanoid on the {@link OutlawLooks#TEX} sheet, with every hat
 * built on the head and only the state's hat shown. The pose comes from the state's flags: hands up when
 * surrendered, pinned arms when roped, the gun hold, the reload, the duel stance and the parley gesture.
 */
public class OutlawModel extends EntityModel<OutlawRenderState> implements ArmedModel<OutlawRenderState> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(FenvaTia.id("outlaw"), "main");

    private static final float HALF_PI = Mth.PI / 2f;

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final Map<OutlawLooks.Hat, ModelPart> hats = new EnumMap<>(OutlawLooks.Hat.class);

    public OutlawModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
        ModelPart hat = head.getChild("hat");
        for (OutlawLooks.Hat h : OutlawLooks.Hat.values()) hats.put(h, hat.getChild(hatName(h)));
    }

    private static String hatName(OutlawLooks.Hat hat) {
        return hat.name().toLowerCase(Locale.ROOT);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Illager proportions: a 10 px head over a 12 px body, pivots in model pixels with the feet at 24.
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 0).addBox(-4, -10, -4, 8, 10, 8), PartPose.ZERO);
        PartDefinition hat = head.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        for (OutlawLooks.Hat h : OutlawLooks.Hat.values()) {
            OutlawLooks.HatParts parts = OutlawLooks.parts(h);
            // The brim's top face sits at BRIM_TOP; the crown stands on it and the top, if any, on the crown.
            float crownTop = OutlawLooks.BRIM_TOP - parts.crown().h();
            CubeListBuilder cubes = CubeListBuilder.create();
            box(cubes, parts.brim(), OutlawLooks.BRIM_TOP);
            box(cubes, parts.crown(), crownTop);
            if (parts.top() != null) box(cubes, parts.top(), crownTop - parts.top().h());
            hat.addOrReplaceChild(hatName(h), cubes, PartPose.ZERO);
        }
        root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(16, 20).addBox(-4, 0, -3, 8, 12, 6), PartPose.ZERO);
        root.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(40, 46).addBox(-3, -2, -2, 4, 12, 4), PartPose.offset(-5, 2, 0));
        root.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(40, 46).mirror().addBox(-1, -2, -2, 4, 12, 4), PartPose.offset(5, 2, 0));
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(0, 22).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(-2, 12, 0));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(0, 22).mirror().addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(2, 12, 0));
        return LayerDefinition.create(mesh, OutlawLooks.TEX, OutlawLooks.TEX);
    }

    /** One hat box centred on the head, its top face at {@code top}. */
    private static void box(CubeListBuilder cubes, OutlawLooks.Box b, float top) {
        cubes.texOffs(b.u(), b.v()).addBox(-b.w() / 2f, top, -b.d() / 2f, b.w(), b.h(), b.d());
    }

    public ModelPart getBody() {
        return body;
    }

    /**
     * The head's pose, shared with {@link PillagerFaceModel} so the face follows the head: the look angles,
     * bowed when surrendered, tilted while parleying, and shaking against a straining rope.
     */
    static void poseHead(ModelPart head, OutlawRenderState s) {
        head.xRot = s.xRot * Mth.DEG_TO_RAD;
        head.yRot = s.yRot * Mth.DEG_TO_RAD;
        head.zRot = 0f;
        if (s.surrendered) {
            // Eyes down, whatever the look angle.
            head.xRot = 0.45f;
        } else if (s.parley) {
            head.zRot = 0.08f * Mth.sin(s.ageInTicks * 0.12f);
        }
        if (s.bound) {
            head.yRot += Mth.sin(s.ageInTicks * 1.9f) * 0.12f * s.strain;
        }
    }

    @Override
    public void setupAnim(OutlawRenderState s) {
        super.setupAnim(s);
        for (Map.Entry<OutlawLooks.Hat, ModelPart> e : hats.entrySet()) e.getValue().visible = e.getKey() == s.hat;
        poseHead(head, s);

        // Walking: legs and arms swing in opposition with the walk speed.
        float swing = Mth.cos(s.walkAnimationPos * 0.67f) * s.walkAnimationSpeed;
        rightLeg.xRot = swing * 1.2f;
        leftLeg.xRot = -swing * 1.2f;
        rightArm.xRot = -swing * 0.8f;
        leftArm.xRot = swing * 0.8f;

        if (s.riding) {
            // Seated: thighs forward and splayed.
            rightLeg.xRot = leftLeg.xRot = -1.4f;
            rightLeg.yRot = 0.3f;
            leftLeg.yRot = -0.3f;
        }
        if (s.henchman) {
            // Henchmen (and deputies) carry themselves with a slight stoop.
            body.xRot = 0.08f;
        }

        boolean rightMain = s.mainArm == HumanoidArm.RIGHT;
        ModelPart main = rightMain ? rightArm : leftArm;
        ModelPart off = rightMain ? leftArm : rightArm;
        float side = rightMain ? 1f : -1f;

        if (s.surrendered) {
            // Both hands up, a little apart.
            rightArm.xRot = leftArm.xRot = -2.9f;
            rightArm.zRot = 0.2f;
            leftArm.zRot = -0.2f;
        } else if (s.bound) {
            // Pinned to the sides by the loops; they jerk against the rope as it strains.
            float jerk = Mth.sin(s.ageInTicks * 1.9f) * 0.15f * s.strain;
            rightArm.xRot = leftArm.xRot = 0.1f;
            rightArm.zRot = 0.06f + jerk;
            leftArm.zRot = -0.06f - jerk;
            body.yRot = jerk * 0.5f;
        } else if (s.reload >= 0f) {
            // Gun held low across the body while the off hand works the action.
            main.xRot = -0.9f;
            main.yRot = -0.3f * side;
            off.xRot = -1.1f + Mth.sin(s.reload * Mth.PI * 4f) * 0.3f;
            off.yRot = 0.5f * side;
        } else if (s.gunPose == OutlawRenderState.GunPose.PISTOL) {
            if (s.gunUp) {
                // Pistol arm straight out along the look.
                main.xRot = -HALF_PI + head.xRot;
                main.yRot = head.yRot;
            } else {
                main.xRot = -0.15f;
            }
        } else if (s.gunPose == OutlawRenderState.GunPose.RIFLE) {
            if (s.gunUp) {
                // Shouldered: both arms along the look, the off hand under the barrel.
                main.xRot = -HALF_PI + head.xRot;
                main.yRot = head.yRot - 0.1f * side;
                off.xRot = -HALF_PI + head.xRot;
                off.yRot = head.yRot + 0.5f * side;
            } else {
                // Carried across the chest.
                main.xRot = -0.5f;
                main.yRot = -0.3f * side;
                off.xRot = -0.9f;
                off.yRot = 0.5f * side;
            }
        } else if (s.duelStance) {
            // Hand hovering by the hip, ready to draw.
            main.xRot = -0.1f;
            main.zRot = 0.25f * side;
        } else if (s.aggressive) {
            // Fists up.
            float bob = Mth.sin(s.ageInTicks * 0.3f) * 0.1f;
            main.xRot = -0.8f + bob;
            off.xRot = -0.7f - bob;
        } else if (s.parley) {
            // An open hand, gesturing while talking.
            main.xRot = -0.6f + Mth.sin(s.ageInTicks * 0.2f) * 0.1f;
            main.zRot = 0.1f * side;
        }
    }

    @Override
    public void translateToHand(OutlawRenderState state, HumanoidArm arm, PoseStack poseStack) {
        root.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? rightArm : leftArm).translateAndRotate(poseStack);
    }
}
