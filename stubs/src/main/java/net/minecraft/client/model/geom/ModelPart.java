// Stand-in for Minecraft's ModelPart: a posed part with boxes and named children; render writes its box quads.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.*;

import java.util.*;

import org.joml.Quaternionf;

public final class ModelPart {
    /** A box from (x0,y0,z0) to (x1,y1,z1) in pixels, its texture at (u,v) with the standard box layout. */
    public record Cube(float x0, float y0, float z0, float x1, float y1, float z1, int u, int v,
                       int w, int h, int d, boolean mirror, int texW, int texH) {}

    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    public boolean skipDraw;
    public final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void loadPose(PartPose pose) {
        x = pose.x(); y = pose.y(); z = pose.z();
        xRot = pose.xRot(); yRot = pose.yRot(); zRot = pose.zRot();
    }

    public void setInitialPose(PartPose pose) { initialPose = pose; }

    public void resetPose() { loadPose(initialPose); }

    /** This part and every descendant. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> all = new ArrayList<>();
        all.add(this);
        for (ModelPart c : children.values()) all.addAll(c.getAllParts());
        return all;
    }

    /**
     * Applies no per-part scale after the rotation, unlike Minecraft's ModelPart, which also
     * scales by its x, y and z scale fields.
     */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) {
        if (!visible) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) for (Cube c : cubes) quads(c, poseStack.last(), buffer, light, overlay, color);
        for (ModelPart child : children.values()) child.render(poseStack, buffer, light, overlay, color);
        poseStack.popPose();
    }

    private static void quads(Cube c, PoseStack.Pose pose, VertexConsumer buf, int light, int overlay, int color) {
        float[] a = {c.x0 / 16f, c.y0 / 16f, c.z0 / 16f}, b = {c.x1 / 16f, c.y1 / 16f, c.z1 / 16f};
        int u = c.u, v = c.v, w = c.w, h = c.h, d = c.d;
        // face: normal axis, sign, texture rect (u0, v0, width, height)
        face(buf, pose, a, b, 1, -1, u + d, v, w, d, c, light, overlay, color);             // top (-y)
        face(buf, pose, a, b, 1, 1, u + d + w, v, w, d, c, light, overlay, color);          // bottom (+y)
        face(buf, pose, a, b, 2, -1, u + d, v + d, w, h, c, light, overlay, color);         // front (-z)
        face(buf, pose, a, b, 2, 1, u + 2 * d + w, v + d, w, h, c, light, overlay, color);  // back (+z)
        face(buf, pose, a, b, 0, -1, u, v + d, d, h, c, light, overlay, color);             // side (-x)
        face(buf, pose, a, b, 0, 1, u + d + w, v + d, d, h, c, light, overlay, color);      // side (+x)
    }

    private static void face(VertexConsumer buf, PoseStack.Pose pose, float[] a, float[] b, int axis, int sign,
                             int tu, int tv, int tw, int th, Cube c, int light, int overlay, int color) {
        int s = (axis + 1) % 3, t = (axis + 2) % 3;
        float[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (float[] k : corners) {
            float[] p = new float[3];
            p[axis] = sign < 0 ? a[axis] : b[axis];
            p[s] = k[0] == 0 ? a[s] : b[s];
            p[t] = k[1] == 0 ? a[t] : b[t];
            float uu = (tu + (c.mirror ? 1 - k[0] : k[0]) * tw) / c.texW, vv = (tv + k[1] * th) / c.texH;
            float[] n = new float[3];
            n[axis] = sign;
            buf.addVertex(pose, p[0], p[1], p[2]).setColor(color).setUv(uu, vv).setOverlay(overlay).setLight(light)
                    .setNormal(pose, n[0], n[1], n[2]);
        }
    }
}
