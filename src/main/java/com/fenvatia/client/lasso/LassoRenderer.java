package com.fenvatia.client.lasso;

import com.fenvatia.FenvaTia;
import com.fenvatia.entity.LassoLoopEntity;
import com.fenvatia.item.LassoItem;
import com.fenvatia.lasso.LassoService;
import com.fenvatia.lasso.LassoTether;
import com.fenvatia.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

import org.joml.Vector3fc;

/**
 * All lasso ropes, rebuilt each frame:
 *
 * <ul>
 *   <li>the flying loop - a spinning rounded-square loop with its honda and a line to the caster,</li>
 *   <li>the twirl - the charging spin, hung from the hand by its honda,</li>
 *   <li>roped mobs - belly and neck loops on low bodies, and a three-loop cage around upright
 *       bodies,</li>
 *   <li>the post knot - tie loops around the post a mob is tied to.</li>
 * </ul>
 *
 * Loop radius scales with the roped body; ellipse segment counts follow the radius so segments
 * keep a similar length at any size. The geometry is collected during level state extraction and
 * submitted as custom geometry.
 */
public final class LassoRenderer {
    public static final Identifier ROPE = FenvaTia.id("textures/entity/lasso_rope.png");

    private static final ContextKey<RopeMesh> MESH = new ContextKey<>(FenvaTia.id("lasso_ropes"));
    private static final float RADIUS = 0.032f;
    private static final float LOOP_RADIUS = 0.028f;
    /** Entities farther than this from the camera get no ropes. */
    private static final double DRAW_DISTANCE = 72.0;

    private LassoRenderer() {}

    // -- extraction and submission -----------------------------------------------------------

    public static void extract(ExtractLevelRenderStateEvent event) {
        ClientLevel level = event.getLevel();
        Camera camera = event.getCamera();
        float pt = event.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        Vec3 cam = camera.position();
        RopeMesh mesh = new RopeMesh(level, cam);
        View view = new View(camera, pt);

        for (Entity e : level.entitiesForRendering()) {
            // Squared compare avoids a square root; 72 squared is 5184.
            if (e.position().distanceToSqr(cam) > DRAW_DISTANCE * DRAW_DISTANCE) continue;
            if (e instanceof LassoLoopEntity loop) {
                flyingLoop(mesh, view, loop, pt);
            } else if (e instanceof Mob mob) {
                LassoTether t = LassoService.tether(mob);
                if (t != null) roped(mesh, view, level, mob, t, pt);
            }
            // A separate check rather than part of the chain, because the twirl is keyed on the
            // player using the lasso.
            if (e instanceof Player p && p.isUsingItem()
                    && p.getUseItem().is(ModItems.LASSO.get())) {
                twirl(mesh, view, p, pt);
            }
        }
        // Null when nothing was built, so submit skips this frame entirely.
        event.getRenderState().setRenderData(MESH, mesh.isEmpty() ? null : mesh);
    }

    public static void submit(SubmitCustomGeometryEvent event) {
        RopeMesh mesh = event.getLevelRenderState().getRenderData(MESH);
        if (mesh != null) {
            event.getSubmitNodeCollector().submitCustomGeometry(event.getPoseStack(),
                    RenderTypes.entityCutout(ROPE), mesh::emit);
        }
    }

    /** Per-frame viewpoint + the holder-hand geometry shared by every rope. */
    private record View(Camera camera, float pt) {
        /** True when this player is the viewer and the first-person world renders. */
        boolean isFirstPerson(Entity e) {
            Minecraft mc = Minecraft.getInstance();
            // Only the local player viewed from their own camera in first person; other players
            // and third-person views use the body-based placement.
            return e == mc.player && e == camera.entity() && mc.options.getCameraType().isFirstPerson();
        }

        /** +1 when the hand is on the player's right arm, -1 on the left. */
        static int side(Player p, InteractionHand hand) {
            var arm = hand == InteractionHand.MAIN_HAND ? p.getMainArm() : p.getMainArm().getOpposite();
            return arm == HumanoidArm.RIGHT ? 1 : -1;
        }

        /** Where the rope leaves the world-model hand (roped mobs, trailing lasso loop). */
        Vec3 ropeHand(Player p, InteractionHand hand) {
            int side = side(p, hand);
            Vec3 feet = p.getPosition(pt);
            // rotLerp interpolates across the 180/-180 wrap by the short way.
            float yaw = Mth.rotLerp(pt, p.yBodyRotO, p.yBodyRot) * Mth.DEG_TO_RAD;
            double sin = Mth.sin(yaw), cos = Mth.cos(yaw);
            double scale = p.getScale();
            double right = side * 0.12 * scale, fwd = (p.isCrouching() ? 0.32 : 0.20) * scale;
            double up = (p.isCrouching() ? 0.72 : 0.88) * scale;
            // Body-relative offset turned by yaw: forward is (-sin, 0, cos) and right is (-cos, 0,
            // -sin). At yaw 0, this adds -right on x and fwd on z.
            return feet.add(-cos * right - sin * fwd, up, -sin * right + cos * fwd);
        }

        /**
         * Where the twirl loop hangs from. In first person this is placed relative to the eye and
         * the camera's horizontal directions; otherwise relative to the body above the hand side.
         */
        Vec3 twirlHand(Player p, InteractionHand hand) {
            int side = side(p, hand);
            double scale = p.getScale();
            if (isFirstPerson(p)) {
                Vector3fc f = camera.forwardVector();
                Vector3fc l = camera.leftVector();
                // y is dropped so pitching the view does not move the hanging point; only
                // horizontal heading counts.
                Vec3 fwd = new Vec3(f.x(), 0, f.z()).normalize();
                Vec3 right = new Vec3(-l.x(), 0, -l.z()).normalize();
                return p.getEyePosition(pt)
                        .add(right.scale(0.34 * side))
                        .add(fwd.scale(0.42))
                        .add(0, 0.26, 0);
            }
            float yaw = Mth.rotLerp(pt, p.yBodyRotO, p.yBodyRot) * Mth.DEG_TO_RAD;
            double sin = Mth.sin(yaw), cos = Mth.cos(yaw);
            double right = side * 0.40 * scale, fwd = 0.16 * scale;
            double up = (p.isCrouching() ? 1.60 : 1.85) * scale;
            return p.getPosition(pt).add(-cos * right - sin * fwd, up, -sin * right + cos * fwd);
        }
    }

    // -- the twirl ---------------------------------------------------------------------------

    /**
     * The charging spin: a roughly horizontal rounded-square loop whirling beside the hand, hung
     * from it by its honda, widening as the charge builds.
     */
    private static void twirl(RopeMesh mesh, View view, Player p, float pt) {
        InteractionHand hand = p.getUsedItemHand();
        int side = View.side(p, hand);
        float used = p.getTicksUsingItem() + pt;
        float charge = Math.min(1f, used / LassoItem.FULL_TWIRL);
        // Same spin formula as the arm pose, so loop and arm turn together.
        double theta = used * (0.62 + 0.18 * charge) * side;
        Vec3 handPos = view.twirlHand(p, hand);

        // Radius grows from 0.32 at 0 ticks to 0.621 at 10 ticks (charge 0.45), and to 0.68 from
        // 22 ticks on.
        double loopR = 0.32 + 0.36 * Math.min(1f, used / 10f) * (0.7 + 0.3 * charge);
        Vec3 d = new Vec3(Math.cos(theta), 0, Math.sin(theta));
        Vec3 t = new Vec3(-Math.sin(theta), 0, Math.cos(theta));
        // d points outward from the hand and t is tangent to the spin; both are horizontal unit
        // vectors.
        Vec3 honda = handPos.add(d.scale(0.20)).add(0, -0.03, 0);
        Vec3 center = honda.add(d.scale(loopR)).add(0, -0.05, 0);

        List<Vec3> ring = new ArrayList<>();
        for (double[] q : squareLoop(loopR)) {
            // The near edge (u = -1) stays level and the far edge (u = 1) drops 0.14, so the loop
            // droops away from the hand.
            double dep = -0.07 * (q[0] + 1.0);
            ring.add(center.add(d.scale(q[0] * loopR)).add(t.scale(q[1] * loopR)).add(0, dep, 0));
        }
        mesh.add(ring, LOOP_RADIUS, true);
        // The path's first point is the mid-left edge, just below the honda, which is where the
        // hand line attaches.
        honda(mesh, ring.getFirst(), t);
        mesh.hang(handPos, ring.getFirst(), 0.01, RADIUS);
    }

    // -- flying loop -------------------------------------------------------------------------

    private static void flyingLoop(RopeMesh mesh, View view, LassoLoopEntity loop, float pt) {
        Vec3 pos = loop.getPosition(pt);
        float age = loop.tickCount + pt;
        boolean back = loop.isRetracting();

        Entity owner = loop.getOwner();
        Vec3 vel = loop.getDeltaMovement();
        Vec3 fwd = new Vec3(vel.x, 0, vel.z);
        // Below 0.01 horizontal speed the velocity gives no reliable heading, so the direction
        // away from the owner is used.
        if (fwd.lengthSqr() < 1e-4 && owner != null) {
            fwd = new Vec3(pos.x - owner.getX(), 0, pos.z - owner.getZ());
        }
        // The +Z fallback keeps normalize away from a zero vector.
        fwd = fwd.lengthSqr() < 1e-6 ? new Vec3(0, 0, 1) : fwd.normalize();
        // A retracting loop moves toward its owner; flipping keeps fwd pointing away, so the honda
        // edge still faces the caster.
        if (back) fwd = fwd.scale(-1);
        Vec3 side = new Vec3(-fwd.z, 0, fwd.x);

        // Opens up over the first few ticks of flight; a retracting loop stays small and steady.
        double r = back ? 0.16 : (0.26 + 0.42 * Math.min(1f, age / 5f));
        double wob = back ? 0.0 : Math.sin(age * 0.9) * 0.10;
        double spin = age * 0.55;

        List<Vec3> ring = new ArrayList<>();
        for (double[] q : squareLoop(r)) {
            // The leading edge rises and the trailing edge dips by up to 0.62 of the radius.
            double dep = q[0] * r * 0.62;
            double lift = Math.sin(q[0] * 2.2 + q[1] * 1.7 + spin) * 0.035;
            ring.add(pos.add(fwd.scale(q[0] * r * (1 + wob)))
                    .add(side.scale(q[1] * r * (1 - wob)))
                    .add(0, dep + lift, 0));
        }
        mesh.add(ring, LOOP_RADIUS, true);

        // Honda on the loop, line back to the hand the lasso was thrown from.
        honda(mesh, ring.getFirst(), side);
        if (owner instanceof Player p) {
            InteractionHand hand = loop.thrownOffhand() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            Vec3 from = view.ropeHand(p, hand);
            double dist = from.distanceTo(ring.getFirst());
            double sag = back ? Math.min(0.9, dist * 0.12) : Math.min(0.35, dist * 0.025);
            mesh.hang(from, ring.getFirst(), sag, RADIUS);
        }
    }

    private static void roped(RopeMesh mesh, View view, ClientLevel level, Mob mob,
                              LassoTether t, float pt) {
        if (mob.isInvisible()) return;
        Vec3 pos = mob.getPosition(pt);
        float yaw = Mth.rotLerp(pt, mob.yBodyRotO, mob.yBodyRot) * Mth.DEG_TO_RAD;
        Vec3 fwd = new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
        Vec3 right = new Vec3(-Mth.cos(yaw), 0, -Mth.sin(yaw));
        double w = mob.getBbWidth(), h = mob.getBbHeight();
        float age = mob.tickCount + pt;

        double strain = 0.0;
        if (t.struggles()) {
            long left = t.freeAt() - level.getGameTime();
            // Strain ramps from 0 to 1 over the last 100 ticks before freeAt. With 25 ticks left
            // it is 0.75; with more than 100 left it is 0; past freeAt it is 1.
            strain = Mth.clamp(1.0 - left / 100.0, 0, 1);
        }
        double shake = Math.sin(age * 1.9) * 0.10 * strain;

        // Optional anchor the rope runs to: the post knot, or the holder's hand.
        Vec3 anchor = null;
        if (t.post().isPresent()) {
            BlockPos post = t.post().get();
            anchor = LassoService.postKnot(post);
            postWraps(mesh, post);
        } else if (level.getEntity(t.holderId()) instanceof Player holder) {
            // The off hand is used only when the main hand lacks the lasso and the off hand has
            // it.
            InteractionHand hand = !holder.getMainHandItem().is(ModItems.LASSO.get())
                    && holder.getOffhandItem().is(ModItems.LASSO.get())
                    ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            anchor = view.ropeHand(holder, hand);
        }

        // Upright bodies get a cage of three height-scaled chest loops; lower bodies get a belly
        // loop and a neck loop.
        boolean upright = h >= w * 1.5 && h >= 1.2;
        List<Vec3> topRing = null;
        Vec3 start;
        if (upright) {
            double rx = w * 0.66 + 0.13, rz = w * 0.32 + 0.06;
            double[] rows = {0.47, 0.56, 0.65};
            for (int k = 0; k < rows.length; k++) {
                Vec3 c = pos.add(0, h * rows[k], 0);
                // The middle ring shakes against the outer two, so the cage twists.
                double tilt = (k - 1) * 0.035 + shake * (k == 1 ? -1 : 1);
                List<Vec3> ring = ellipse(c, right, fwd, rx * (1 - 0.03 * k), rz, tilt, (k - 1) * 0.02);
                mesh.add(ring, RADIUS, true);
                if (k == rows.length - 1) topRing = ring;
            }
            // Joining strand across the rings on the front, honda on the middle ring.
            Vec3 lo = pos.add(0, h * rows[0], 0).add(fwd.scale(rz + 0.02)).add(right.scale(rx * 0.25));
            Vec3 hi = pos.add(0, h * rows[2], 0).add(fwd.scale(rz + 0.02)).add(right.scale(-rx * 0.20));
            mesh.hang(lo, hi, 0, RADIUS);
            honda(mesh, pos.add(0, h * rows[1], 0).add(fwd.scale(rz + 0.03)), right);
            // The line leaves from the top-ring point closest to the anchor.
            start = anchor == null ? topRing.getFirst() : nearest(topRing, anchor);
        } else {
            Vec3 girth = pos.add(0, h * 0.55, 0);
            List<Vec3> belly = loopAround(girth, right, new Vec3(0, 1, 0),
                    w * 0.5 + 0.04, h * 0.32, shake);
            mesh.add(belly, RADIUS, true);
            Vec3 neckC = pos.add(fwd.scale(w * 0.55)).add(0, h * 0.78, 0);
            Vec3 neckUp = new Vec3(0, 0.94, 0).add(fwd.scale(0.34)).normalize();
            List<Vec3> neck = loopAround(neckC, right, neckUp, w * 0.30, h * 0.17, -shake);
            mesh.add(neck, RADIUS, true);
            Vec3 top = neckC.add(neckUp.scale(h * 0.17));
            honda(mesh, top, right);
            start = top;
        }
        if (anchor != null) {
            double dist = start.distanceTo(anchor);
            // Under 4.5 blocks, a shorter line sags more. At 2 blocks the sag is 1.29, at 4 it is
            // 0.66, at 4.5 it is 0, and it is capped at 1.3. Beyond 4.5 blocks it grows 0.015 per
            // block.
            double sag = dist < 4.5 ? Math.min(1.3, Math.sqrt(20.25 - dist * dist) * 0.32) : 0.015 * dist;
            mesh.hang(start, anchor, sag, RADIUS);
        }
    }

    /** Two tie loops and a honda around a post block. */
    private static void postWraps(RopeMesh mesh, BlockPos post) {
        Vec3 c = new Vec3(post.getX() + 0.5, post.getY(), post.getZ() + 0.5);
        Vec3 x = new Vec3(1, 0, 0), z = new Vec3(0, 0, 1);
        mesh.add(ellipse(c.add(0, 0.60, 0), x, z, 0.16, 0.16, 0.06, 0), RADIUS, true);
        mesh.add(ellipse(c.add(0, 0.72, 0), x, z, 0.16, 0.16, -0.05, 0), RADIUS, true);
        honda(mesh, c.add(0.165, 0.66, 0), z);
    }

    // -- path + geometry helpers -------------------------------------------------------------

    /** Target world length of one rope segment. */
    private static final float SEGMENT_WORLD_LENGTH = 0.19f;

    /**
     * A square with rounded corners, as a closed path of {@code [u, v]} pairs in {@code [-1, 1]},
     * starting at the middle of the left edge. The corner radius shrinks as the loop widens;
     * straight edges are split into steps of about {@link #SEGMENT_WORLD_LENGTH} in world units.
     */
    private static List<double[]> squareLoop(double half) {
        // Example: corner radius 0.35 up to half 0.257, 0.346 at half 0.26, 0.132 at half 0.68.
        // The max guards against dividing by zero.
        double rc = Math.min(0.35, 0.09 / Math.max(half, 0.05));
        double straight = 1.0 - rc;
        List<double[]> path = new ArrayList<>();
        double[][] corners = {{-straight, straight}, {straight, straight}, {straight, -straight}, {-straight, -straight}};
        double[] startAngle = {Math.PI, Math.PI / 2, 0, -Math.PI / 2};
        // Path coordinates are later scaled by half, so dividing turns world length into
        // unit-square length. At half 0.68, the step is 0.279.
        double step = SEGMENT_WORLD_LENGTH / half;
        // start on the left edge, mid-left (honda side)
        addLine(path, -1, 0, -1, straight, step);
        for (int c = 0; c < 4; c++) {
            double cx = corners[c][0], cy = corners[c][1];
            // Three points per corner at 30° steps; k starts at 1 because the incoming line
            // already ends on the arc start.
            for (int k = 1; k <= 3; k++) {
                double a = startAngle[c] - k * (Math.PI / 2) / 3;
                path.add(new double[]{cx + Math.cos(a) * rc, cy + Math.sin(a) * rc});
            }
            double[] next = corners[(c + 1) % 4];
            // The last corner runs back to the start point (-1, 0), which is removed below.
            double ex = c == 3 ? -1 : next[0] + Math.cos(startAngle[(c + 1) % 4]) * rc;
            double ey = c == 3 ? 0 : next[1] + Math.sin(startAngle[(c + 1) % 4]) * rc;
            double[] last = path.getLast();
            addLine(path, last[0], last[1], ex, ey, step);
        }
        path.removeLast(); // closing point duplicates the start
        return path;
    }

    private static void addLine(List<double[]> path, double x0, double y0, double x1, double y1, double step) {
        double len = Math.hypot(x1 - x0, y1 - y0);
        // At least one segment, even for a zero-length line.
        int n = Math.max(1, (int) Math.round(len / step));
        // Skips the first point when continuing a path, since it equals the previous end.
        int from = path.isEmpty() ? 0 : 1;
        for (int i = from; i <= n; i++) {
            double k = (double) i / n;
            path.add(new double[]{x0 + (x1 - x0) * k, y0 + (y1 - y0) * k});
        }
    }

    /**
     * An ellipse in the {@code right}/{@code fwd} plane at {@code c}. The segment count follows the
     * radius; {@code tilt}/{@code roll} push the loop's offsets into y so it leans.
     */
    private static List<Vec3> ellipse(Vec3 c, Vec3 right, Vec3 fwd, double rx, double rz,
                                      double tilt, double roll) {
        int n = segmentsFor(Math.max(rx, rz));
        List<Vec3> pts = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Evenly spaced with no repeated closing point; the mesh closes the loop.
            double a = i * Math.PI * 2 / n;
            double cx = Math.cos(a) * rx, cz = Math.sin(a) * rz;
            // Example: tilt 0.06 with rz 0.16 lifts one side 0.038 and drops the other by the same
            // amount.
            double y = cz * tilt * 4 + cx * roll * 4;
            pts.add(c.add(right.scale(cx)).add(fwd.scale(cz)).add(0, y, 0));
        }
        return pts;
    }

    /** Ellipse in an arbitrary plane spanned by {@code a} (ra) and {@code b} (rb). */
    private static List<Vec3> loopAround(Vec3 c, Vec3 a, Vec3 b, double ra, double rb, double wobble) {
        int n = segmentsFor(Math.max(ra, rb));
        List<Vec3> pts = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double ang = i * Math.PI * 2 / n + wobble;
            pts.add(c.add(a.scale(Math.cos(ang) * ra)).add(b.scale(Math.sin(ang) * rb)));
        }
        return pts;
    }

    private static int segmentsFor(double radius) {
        // Example: radius 0.16 gives 6 segments, clamped up to 10; radius 1.0 gives 34. The
        // maximum is 40.
        return Mth.clamp((int) Math.ceil(radius * Math.PI * 2 / SEGMENT_WORLD_LENGTH), 10, 40);
    }

    /** The honda knot: a short, thicker piece of rope laid along {@code along}. */
    private static void honda(RopeMesh mesh, Vec3 at, Vec3 along) {
        Vec3 d = along.normalize().scale(0.055);
        // 0.11 long and nearly twice the rope thickness; it is left open.
        mesh.add(List.of(at.subtract(d), at, at.add(d)), 0.052f, false);
    }

    private static Vec3 nearest(List<Vec3> ring, Vec3 to) {
        Vec3 best = ring.getFirst();
        double bestD = Double.MAX_VALUE;
        for (Vec3 p : ring) {
            double d = p.distanceToSqr(to);
            // Strict less-than, so ties keep the earlier ring point.
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** True when this entity is mid-twirl with the lasso in this hand (used by the arm pose proxy). */
    public static boolean isTwirling(LivingEntity e, InteractionHand hand) {
        return e.isUsingItem() && e.getUsedItemHand() == hand && e.getUseItem().is(ModItems.LASSO.get());
    }
}
