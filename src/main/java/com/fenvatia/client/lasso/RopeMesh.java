package com.fenvatia.client.lasso;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Collects rope strands and writes them out as square tubes of quads. Strands are added with {@link #add}
 * or {@link #hang}, then {@link #emit} writes them all into one vertex consumer.
 *
 * Each point carries a normal and bitangent perpendicular to the tangent, carried along the rope from the
 * previous point, so consecutive points share one ring and the tube does not twist. Four side faces form
 * the ring, with their corners turned 45 degrees.
 */
public final class RopeMesh {

    /** Spacing in blocks between the points of a hung rope. */
    public static final float PERIOD = 0.19f;

    /** Strand variants stacked vertically in the rope texture. */
    private static final int VARIANTS = 4;

    /** One rope strand: a centerline of points and the tube radius around it. */
    public static final class Strand {
        final float[] xyz;     // camera-relative x,y,z triples
        final int[] light;     // one packed block+sky light (LevelRenderer.getLightCoords) per point
        final int count;
        final float radius;
        final boolean closed;  // a loop joins its last point back to the first

        Strand(float[] xyz, int[] light, int count, float radius, boolean closed) {
            this.xyz = xyz;
            this.light = light;
            this.count = count;
            this.radius = radius;
            this.closed = closed;
        }
    }

    private final List<Strand> strands = new ArrayList<>();
    private final Vec3 camera;
    private final Level level;

    public RopeMesh(Level level, Vec3 camera) {
        this.level = level;
        this.camera = camera;
    }

    public boolean isEmpty() {
        return strands.isEmpty();
    }

    /** Add a strand along explicit world-space points. Fewer than two points add nothing. */
    public void add(List<Vec3> points, float radius, boolean closed) {
        int n = points.size();
        if (n < 2) return;
        float[] xyz = new float[n * 3];
        int[] light = new int[n];
        for (int i = 0; i < n; i++) {
            Vec3 p = points.get(i);
            // Positions are stored relative to the camera so the float values stay small; far from
            // the world origin, floats would lose precision.
            xyz[i * 3] = (float) (p.x - camera.x);
            xyz[i * 3 + 1] = (float) (p.y - camera.y);
            xyz[i * 3 + 2] = (float) (p.z - camera.z);
            // Light is sampled at the world point, not the camera-relative one.
            light[i] = LevelRenderer.getLightCoords(level, BlockPos.containing(p));
        }
        strands.add(new Strand(xyz, light, n, radius, closed));
    }

    /** Add an open rope between two points, hung with a sag so it reads as loose rather than taut. */
    public void hang(Vec3 a, Vec3 b, double sag, float radius) {
        // Points about one PERIOD apart along the rope, between 4 and 120 segments.
        double len = a.distanceTo(b) + sag * 1.5;
        // Segments come from the rope length plus half again the sag, split at about 0.19 blocks,
        // the same value as PERIOD. For example, 3 blocks apart with sag 0.5 gives 3.75 / 0.19 ≈
        // 19.7, so 20 segments and 21 points. Even a zero-length rope gets 4 segments and 5
        // points.
        int n = Math.max(4, Math.min(120, (int) Math.ceil(len / PERIOD)));
        List<Vec3> pts = new ArrayList<>(n + 1);
        for (int i = 0; i <= n; i++) {
            double s = (double) i / n;
            Vec3 p = a.lerp(b, s);
            // 4·s·(1−s) is 0 at both ends and 1 at s = 0.5, so the rope meets a and b exactly and
            // dips by exactly sag at the middle.
            pts.add(p.add(0, -sag * 4.0 * s * (1.0 - s), 0)); // free hang: a parabolic dip, max at the middle
        }
        add(pts, radius, false);
    }

    /** Write every strand's quads into {@code buf}, in camera-relative space. */
    public void emit(PoseStack.Pose pose, VertexConsumer buf) {
        int index = 0;
        for (Strand s : strands) emit(pose, buf, s, index++);
    }

    private static void emit(PoseStack.Pose pose, VertexConsumer buf, Strand s, int seed) {
        int n = s.count;
        Vector3f[] p = new Vector3f[n];
        for (int i = 0; i < n; i++) {
            p[i] = new Vector3f(s.xyz[i * 3], s.xyz[i * 3 + 1], s.xyz[i * 3 + 2]);
        }

        // Unit tangent along the rope (neighbour difference; one-sided at open ends, wrapped in a loop).
        // Several points can share one position, so a tangent may collapse to zero length; fall back to
        // a fixed direction so every frame below stays finite.
        Vector3f[] t = new Vector3f[n];
        for (int i = 0; i < n; i++) {
            // In an open strand the first and last points reuse themselves as a neighbour, so
            // their tangent comes from a single segment.
            int prev = s.closed ? (i - 1 + n) % n : Math.max(0, i - 1);
            int next = s.closed ? (i + 1) % n : Math.min(n - 1, i + 1);
            Vector3f d = new Vector3f(p[next]).sub(p[prev]);
            t[i] = d.lengthSquared() < 1e-12f ? new Vector3f(0, 1, 0) : d.normalize();
        }

        // A normal + bitangent perpendicular to the tangent, propagated along the rope. Each point's frame
        // continues the previous point's axes rather than picking a fresh one. The first normal only needs
        // to be perpendicular to the first tangent.
        Vector3f[] nrm = new Vector3f[n];
        Vector3f[] bin = new Vector3f[n];
        // Crossing with +Y fails when the tangent is nearly vertical, because the cross product
        // shrinks towards zero. Past |y| 0.9 the +X axis is used instead.
        Vector3f first = Math.abs(t[0].y) < 0.9f
                ? new Vector3f(t[0]).cross(0, 1, 0)
                : new Vector3f(t[0]).cross(1, 0, 0);
        nrm[0] = first.normalize();
        for (int i = 1; i < n; i++) {
            // Parallel-transport the previous normal onto this point (project out the new tangent).
            Vector3f prev = nrm[i - 1];
            Vector3f v = new Vector3f(prev).sub(new Vector3f(t[i]).mul(prev.dot(t[i])));
            // If the previous normal lies along the new tangent, nothing perpendicular is left to
            // normalize, so the previous normal is kept as it is.
            nrm[i] = v.lengthSquared() < 1e-10f ? new Vector3f(prev) : v.normalize();
        }
        // The bitangent completes the frame, so the ring at each point is spanned by nrm and bin.
        for (int i = 0; i < n; i++) bin[i] = new Vector3f(t[i]).cross(nrm[i]).normalize();

        float r = s.radius;
        // A loop gets one extra segment closing back to the start.
        int segments = s.closed ? n : n - 1;
        for (int j = 0; j < segments; j++) {
            // In an open strand j + 1 never reaches n, so the modulo only wraps on a loop's last
            // segment, back to point 0.
            int a = j, b = (j + 1) % n;
            // One strand variant per segment, stable for the same strand index and segment.
            int variant = Math.floorMod(hash(seed * 7919 + j), VARIANTS);
            // Each variant is one quarter of the texture height. For example, variant 2 maps to v
            // 0.5..0.75.
            float v0 = (float) variant / VARIANTS;
            float v1 = (float) (variant + 1) / VARIANTS;
            // Four faces around the tube, corners turned 45 degrees; u runs 0..1 around the ring,
            // a quarter per face.
            for (int k = 0; k < 4; k++) {
                // Corners sit at 45°, 135°, 225° and 315°. Each face normal points at the face's
                // middle angle: 90° for k = 0, which is +bin.
                double ang0 = k * Math.PI / 2 + Math.PI / 4;
                double ang1 = ang0 + Math.PI / 2;
                double angN = ang0 + Math.PI / 4;
                float c0 = (float) Math.cos(ang0), s0 = (float) Math.sin(ang0);
                float c1 = (float) Math.cos(ang1), s1 = (float) Math.sin(ang1);
                float cn = (float) Math.cos(angN), sn = (float) Math.sin(angN);
                Vector3f a0 = corner(p[a], nrm[a], bin[a], c0, s0, r);
                Vector3f a1 = corner(p[a], nrm[a], bin[a], c1, s1, r);
                Vector3f b0 = corner(p[b], nrm[b], bin[b], c0, s0, r);
                Vector3f b1 = corner(p[b], nrm[b], bin[b], c1, s1, r);
                Vector3f na = new Vector3f(nrm[a]).mul(cn).add(new Vector3f(bin[a]).mul(sn));
                Vector3f nb = new Vector3f(nrm[b]).mul(cn).add(new Vector3f(bin[b]).mul(sn));
                float u0 = k * 0.25f, u1 = u0 + 0.25f;
                // Each quad takes its four corners counter-clockwise seen from outside, a0, a1, b1,
                // b0, so that its front face points out along the normal.
                vertex(buf, pose, a0, u0, v0, s.light[a], na);
                vertex(buf, pose, a1, u1, v0, s.light[a], na);
                vertex(buf, pose, b1, u1, v1, s.light[b], nb);
                vertex(buf, pose, b0, u0, v1, s.light[b], nb);
            }
        }

    }

    /** Cheap integer hash for the strand variants; the same seed gives the same rope across frames. */
    private static int hash(int x) {
        // Rounds of xor-shift and multiply. The int products wrap on overflow and the result may
        // be negative, which is why the caller uses floorMod.
        x ^= x >>> 16;
        x *= 0x7feb352d;
        x ^= x >>> 15;
        x *= 0x846ca68b;
        x ^= x >>> 16;
        return x;
    }

    private static Vector3f corner(Vector3f p, Vector3f n, Vector3f b, float c, float s, float r) {
        return new Vector3f(p).add(new Vector3f(n).mul(c * r)).add(new Vector3f(b).mul(s * r));
    }

    private static void vertex(VertexConsumer buf, PoseStack.Pose pose, Vector3f p, float u, float v,
                               int light, Vector3f n) {
        // White opaque colour leaves the texture colours as they are. Lighting comes only from the
        // per-point light.
        buf.addVertex(pose, p.x, p.y, p.z).setColor(0xFFFFFFFF).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, n.x, n.y, n.z);
    }
}
