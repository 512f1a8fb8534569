package com.fenvatia.client.render;

import com.fenvatia.FenvaTia;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Just the illager head and nose on a 64x64 face texture (pillager or villager), drawn a hair larger than the
 * outlaw model's head and posed exactly like it.
 */
public class PillagerFaceModel extends EntityModel<OutlawRenderState> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(FenvaTia.id("pillager_face"), "main");

    private final ModelPart head;

    public PillagerFaceModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Grown slightly so the face sits over the body model's head instead of fighting it.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4, -10, -4, 8, 10, 8, new CubeDeformation(0.02f)), PartPose.ZERO);
        head.addOrReplaceChild("nose", CubeListBuilder.create().texOffs(24, 0)
                .addBox(-1, -1, -6, 2, 4, 2), PartPose.offset(0, -2, 0));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(OutlawRenderState state) {
        super.setupAnim(state);
        OutlawModel.poseHead(head, state);
    }
}
