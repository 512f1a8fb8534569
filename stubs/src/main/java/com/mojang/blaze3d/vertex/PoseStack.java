// Stand-in for Minecraft's PoseStack: a stack of joml matrices.
package com.mojang.blaze3d.vertex;

import java.util.*;

import org.joml.*;

public class PoseStack {
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        public Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() { return pose; }

        public Matrix3f normal() { return normal; }

        public Pose copy() { return new Pose(new Matrix4f(pose), new Matrix3f(normal)); }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() { stack.push(last().copy()); }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("PoseStack underflow");
        stack.pop();
    }

    public Pose last() { return stack.peek(); }

    /** How many pushes are open. */
    public int depth() { return stack.size() - 1; }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }

    /**
     * Minecraft leaves the normal matrix unchanged on a uniform positive scale, but this stub
     * scales it by the inverse whenever no factor is zero.
     */
    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
        if (x != 0 && y != 0 && z != 0) last().normal.scale(1 / x, 1 / y, 1 / z);
    }

    public void mulPose(Quaternionfc q) {
        last().pose.rotate(q);
        last().normal.rotate(q);
    }
}
