// Stand-in for Minecraft's PartDefinition: boxes, pose and children of a part, baked into ModelParts.
package net.minecraft.client.model.geom.builders;

import java.util.*;

import net.minecraft.client.model.geom.*;

public class PartDefinition {
    private final CubeListBuilder cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    public PartDefinition(CubeListBuilder cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes, pose);
        // A replaced part's children are dropped here, unlike Minecraft, whose PartDefinition
        // moves them onto the new part.
        children.put(name, child);
        return child;
    }

    public PartDefinition getChild(String name) { return children.get(name); }

    public PartPose pose() { return pose; }

    public ModelPart bake(int texW, int texH) {
        List<ModelPart.Cube> list = new ArrayList<>();
        for (CubeListBuilder.Box b : cubes.boxes) {
            float g = b.grow();
            list.add(new ModelPart.Cube(b.x() - g, b.y() - g, b.z() - g, b.x() + b.w() + g, b.y() + b.h() + g,
                    b.z() + b.d() + g, b.u(), b.v(), b.w(), b.h(), b.d(), b.mirror(), texW, texH));
        }
        Map<String, ModelPart> kids = new LinkedHashMap<>();
        children.forEach((name, def) -> kids.put(name, def.bake(texW, texH)));
        ModelPart part = new ModelPart(list, kids);
        part.setInitialPose(pose);
        part.loadPose(pose);
        return part;
    }
}
