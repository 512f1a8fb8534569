/*
 * Checks where the client draws lasso rope in the level frame: from a flying loop back to the
 * thrower's hand, caged around a captured outlaw, twirling above a player who is charging, and the
 * arm pose added for the twirl. `lassoHolderAt` gives each test a fresh player holding a lasso at
 * its own x. `ropes` renders the level, demands a single rope-textured mesh of outward-facing
 * quads and returns its vertices, which the tests convert to world points with `Frames.world` and
 * compare against expected positions.
 */
package com.fenvatia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.TestGame;
import com.fenvatia.client.lasso.LassoArmPose;
import com.fenvatia.client.lasso.LassoRenderer;
import com.fenvatia.entity.LassoLoopEntity;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.lasso.LassoService;
import com.fenvatia.registry.ModEntities;
import com.fenvatia.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.Vertex;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class LassoRenderTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /**
     * The player stands at the given x, y 64 and z 3100.5, with the lasso in the main hand.
     */
    private static ServerPlayer lassoHolderAt(double x) {
        ServerPlayer p = TestGame.fresh().player();
        p.teleportTo(x, 64, 3100.5);
        p.setItemInHand(MAIN, new ItemStack(ModItems.LASSO.get()));
        return p;
    }

    /** The frame's rope mesh, checked to be one rope-textured node of quads that all face out. */
    private static List<Vertex> ropes(Minecraft mc) {
        SubmitNodeCollector nodes = mc.renderLevel(0f);
        // A frame with no geometry at all means no rope was drawn, and an empty list is returned
        // for that case.
        if (nodes.geometry.isEmpty()) {
            return List.of();
        }
        Frames.assertOwnTexturesExist(nodes);
        // All rope in the frame must come as one node drawn with the rope texture.
        assertEquals(1, nodes.geometry.size());
        assertEquals(LassoRenderer.ROPE, nodes.geometry.getFirst().type().texture());
        List<Vertex> rope = nodes.geometry.getFirst().vertices();
        // Quads use four vertices each, so the count must be a multiple of 4.
        assertEquals(0, rope.size() % 4);
        int checked = 0;
        for (int i = 0; i < rope.size(); i += 4) {
            Vertex a = rope.get(i), b = rope.get(i + 1), c = rope.get(i + 2);
            // The face normal comes from the cross product of the edges a→b and a→c, so it follows
            // the quad's winding.
            Vector3f face = new Vector3f(b.x - a.x, b.y - a.y, b.z - a.z).cross(c.x - a.x, c.y - a.y, c.z - a.z);
            // Quads with almost no area give a near-zero normal and are skipped instead of failing
            // the check.
            if (face.lengthSquared() > 1e-14f) {
                checked++;
                // The winding normal must point the same way as the stored normal of the first
                // vertex; a negative dot product means the quad is wound inward.
                assertTrue(face.dot(a.nx, a.ny, a.nz) > 0, "quad " + i / 4 + " faces inward");
            }
        }
        // More than half the quads must have been checked. For example, 400 vertices make 100
        // quads, so over 50 must be non-degenerate.
        assertTrue(checked > rope.size() / 8);
        return rope;
    }

    /** Where the rope leaves the right hand of a player facing +z (yaw 0). */
    private static Vec3 ropeHand(ServerPlayer p) {
        return p.position().add(-0.12, 0.88, 0.20);
    }

    @Test
    void aFlyingLoopIsDrawnWhereItFliesWithALineBackToTheHand() {
        ServerPlayer p = lassoHolderAt(3100.5);
        Minecraft mc = Frames.join(p);
        // Before any throw the frame draws no rope.
        assertTrue(ropes(mc).isEmpty());

        ModItems.LASSO.get().use(p.level(), p, MAIN);
        // Charges for 10 ticks, releases, then lets 2 ticks pass so the loop is in flight.
        Launcher.tick(10);
        p.releaseUsingItem();
        Launcher.tick(2);
        LassoLoopEntity loop = p.level().getEntitiesOfClass(LassoLoopEntity.class, p.getBoundingBox().inflate(30), e -> true)
                .getFirst();
        // The loop entity draws nothing itself; its rope comes from the level frame checked below.
        assertTrue(mc.renderEntity(loop, 0f).geometry.isEmpty());
        assertTrue(loop.distanceTo(p) > 2);

        List<Vertex> rope = ropes(mc);
        // Over 100 rope vertices lie within a block of the loop, and at least one lies within 0.1
        // of the hand, so the line spans from the hand to the loop.
        assertTrue(rope.stream().filter(v -> Frames.world(v).distanceTo(loop.position()) < 1.0).count() > 100);
        assertTrue(Frames.anyNear(rope, ropeHand(p), 0.1));
    }

    @Test
    void aRopedOutlawIsCagedAndTiedToTheHoldersHand() {
        ServerPlayer p = lassoHolderAt(3110.5);
        OutlawEntity outlaw = ModEntities.OUTLAW.get().create(p.level(), EntitySpawnReason.COMMAND);
        outlaw.setupHenchman(1, 0);
        // The outlaw stands 4 blocks in +z from the player, who is at z 3100.5.
        outlaw.snapTo(3110.5, 64, 3104.5);
        p.level().addFreshEntity(outlaw);
        // The capture happens before the client joins, so the first frame the client renders
        // already shows the outlaw roped.
        LassoService.capture(p, outlaw);
        Minecraft mc = Frames.join(p);

        List<Vertex> rope = ropes(mc);
        // three loops around the chest, each about the body's width out
        for (double row : new double[] {0.47, 0.56, 0.65}) {
            Vec3 c = outlaw.position().add(0, outlaw.getBbHeight() * row, 0);
            assertTrue(rope.stream().map(Frames::world)
                    .filter(w -> Math.abs(w.y - c.y) < 0.1 && Math.hypot(w.x - c.x, w.z - c.z) < 0.7).count() > 40);
        }
        assertTrue(Frames.anyNear(rope, ropeHand(p), 0.1));
    }

    @Test
    void aChargingPlayerTwirlsALoopBesideHisRaisedHand() {
        ServerPlayer p = lassoHolderAt(3120.5);
        Minecraft mc = Frames.join(p);
        ModItems.LASSO.get().use(p.level(), p, MAIN);
        // After 10 ticks of use the player is still charging, which is when the twirl is drawn.
        Launcher.tick(10);
        try {
            List<Vertex> rope = ropes(mc);
            // seen from another's view: 0.4 to the right, 0.16 forward and 1.85 up from the feet
            Vec3 hand = p.position().add(-0.40, 1.85, 0.16);
            assertTrue(Frames.anyNear(rope, hand, 0.1));
            // Some rope reaches more than 0.8 from the hand, and all of it stays over 1.4 above
            // the feet, so the loop circles above the head instead of hanging down.
            assertTrue(rope.stream().anyMatch(v -> Frames.world(v).distanceTo(hand) > 0.8));
            assertTrue(rope.stream().allMatch(v -> Frames.world(v).y > p.getY() + 1.4));
        } finally {
            // Stops using the item so the player does not stay charging after the test.
            p.stopUsingItem();
        }
    }

    @Test
    void aTwirlingPlayerRaisesTheLassoArmThroughTheAddedArmPose() {
        ServerPlayer p = lassoHolderAt(3130.5);
        Minecraft mc = Frames.join(p);
        LocalPlayer lp = mc.player;
        // Uses the client-side player and level this time, since the arm pose is read from the
        // client's render state.
        ModItems.LASSO.get().use(mc.level, lp, MAIN);
        Launcher.tick(6);

        AvatarRenderState state = (AvatarRenderState) mc.renderEntity(lp, 0f).models.getFirst().state();
        // The right arm uses the added enum value by name, and `assertSame` checks it is the very
        // instance the pose registration holds.
        assertEquals("FENVATIA_LASSO_TWIRL", state.rightArmPose.name());
        assertSame(LassoArmPose.TWIRL_PARAMS.getValue(), state.rightArmPose);
        assertEquals(HumanoidModel.ArmPose.EMPTY, state.leftArmPose);
        // raised over the head: about -2.86 rad, swinging by at most 0.07
        assertEquals(-2.86, mc.playerRenderers.get(lp.getModelType()).getModel().rightArm.xRot, 0.08);
    }
}
