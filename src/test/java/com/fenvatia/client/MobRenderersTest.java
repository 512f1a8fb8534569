/*
 * Renders outlaws, a sheriff and thrown dynamite on the test client and checks the submitted
 * models, textures and items. `spawn` places a mob in a row at z 3060.5 and adds it to the world.
 * `assertDressed` checks the body model in its skin first, then the face model over it, then the
 * held item. The dynamite test ticks a client-side stick until it tumbles, then checks that the
 * rendered item's up axis lines up with the stick's fuse direction.
 */
package com.fenvatia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.FenvaTia;
import com.fenvatia.TestGame;
import com.fenvatia.client.render.OutlawModel;
import com.fenvatia.client.render.PillagerFaceModel;
import com.fenvatia.client.render.StarLayer;
import com.fenvatia.entity.DynamiteEntity;
import com.fenvatia.entity.LawmanEntity;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.item.DynamiteItem;
import com.fenvatia.registry.ModEntities;
import com.fenvatia.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class MobRenderersTest {
    private static <T extends Mob> T spawn(T mob, double x) {
        // Mobs are spawned at y 64 and z 3060.5, and each test picks its own x.
        mob.setPos(x, 64, 3060.5);
        mob.level().addFreshEntity(mob);
        return mob;
    }

    /** Body model in its skin, the face model over it, and the main-hand item. */
    private static void assertDressed(SubmitNodeCollector nodes, Mob mob, Identifier skin, String face) {
        Frames.assertOwnTexturesExist(nodes);
        // The body is expected as the first submitted model and the face as the second, so the
        // order of the draws matters.
        SubmitNodeCollector.ModelNode body = nodes.models.get(0);
        // The sheriff uses the same body model class as the outlaw, so this check holds for both
        // mobs.
        assertInstanceOf(OutlawModel.class, body.model());
        assertEquals(skin, body.type().texture());
        assertFalse(body.vertices().isEmpty());
        SubmitNodeCollector.ModelNode head = nodes.models.get(1);
        assertInstanceOf(PillagerFaceModel.class, head.model());
        assertEquals(Identifier.withDefaultNamespace(face), head.type().texture());
        assertFalse(mob.getMainHandItem().isEmpty());
        // The first item node must be the item held in the main hand, and an empty hand fails the
        // check before this.
        assertEquals(mob.getMainHandItem().getItem(), nodes.items.getFirst().stack().getItem());
    }

    @Test
    void anOutlawWearsHisSkinThePillagerFaceAndHisGun() {
        var game = TestGame.fresh();
        Minecraft mc = Frames.join(game.player());
        OutlawEntity outlaw = ModEntities.OUTLAW.get().create(game.level(), EntitySpawnReason.COMMAND);
        // These henchman arguments produce the outlaw_5 skin checked below.
        outlaw.setupHenchman(2, 13);
        spawn(outlaw, 3060.5);

        SubmitNodeCollector nodes = mc.renderEntity(outlaw, 0f);
        assertDressed(nodes, outlaw, FenvaTia.id("textures/entity/outlaw/outlaw_5.png"), "textures/entity/illager/pillager.png");
        // An outlaw draws no star sprite.
        assertTrue(Frames.drawnWith(nodes, StarLayer.TEXTURE).isEmpty());
    }

    @Test
    void aSheriffWearsTheVillagerFaceAndTheSheriffsStar() {
        var game = TestGame.fresh();
        Minecraft mc = Frames.join(game.player());
        LawmanEntity sheriff = ModEntities.LAWMAN.get().create(game.level(), EntitySpawnReason.COMMAND);
        // Takes office with no target position and the mob's own random, which turns the lawman
        // into a sheriff with a skin number that `getSkin` reports.
        sheriff.takeOffice(null, sheriff.getRandom());
        spawn(sheriff, 3064.5);

        SubmitNodeCollector nodes = mc.renderEntity(sheriff, 0f);
        assertDressed(nodes, sheriff, FenvaTia.id("textures/entity/lawman/lawman_" + sheriff.getSkin() + ".png"),
                "textures/entity/villager/villager.png");
        var stars = Frames.drawnWith(nodes, StarLayer.TEXTURE);
        // the sheriff's column starts at u 16 of 64
        assertEquals(0.25f, stars.get(1).vertices().getFirst().u, 1e-6);
    }

    @Test
    void thrownDynamiteIsDrawnAsItsItemAlongTheStickTheSparksFollow() {
        var game = TestGame.fresh();
        ServerPlayer p = game.player();
        p.teleportTo(3068.5, 64, 3060.5);
        p.setXRot(-30);
        Minecraft mc = Frames.join(p);
        // The client's own copy of a thrown stick, ticked as the client ticks it (it tumbles only there).
        DynamiteEntity stick = new DynamiteEntity(mc.level, mc.player, new ItemStack(ModItems.DYNAMITE.get()));
        // Throws at pitch -30 and yaw 60 with the item's throw speed and no inaccuracy.
        stick.shootFromRotation(mc.player, -30, 60, 0, DynamiteItem.THROW_SPEED, 0);
        for (int i = 0; i < 3; i++) {
            stick.tick();
        }
        // After three client ticks both spin and heading must exceed 1 in size, otherwise the
        // orientation check below would test a stick that is not turning.
        assertTrue(Math.abs(stick.spin) > 1 && Math.abs(stick.heading) > 1, "tumbling");

        SubmitNodeCollector nodes = mc.renderEntity(stick, 1f);
        assertEquals(1, nodes.items.size());
        assertTrue(nodes.items.getFirst().stack().is(ModItems.DYNAMITE.get()));
        // The item's local up axis is mapped through its pose and normalized, then compared with
        // the direction from the stick's lifted centre to its fuse end at partial tick 1.
        Vector3f up = nodes.items.getFirst().pose().transformDirection(new Vector3f(0, 1, 0)).normalize();
        Vec3 along = stick.fuseEnd(1f).subtract(stick.position().add(0, DynamiteEntity.LIFT, 0)).normalize();
        assertEquals(along.x, up.x, 1e-3);
        assertEquals(along.y, up.y, 1e-3);
        // All three components match to within 1e-3, so the item is drawn along the same stick
        // that the sparks follow.
        assertEquals(along.z, up.z, 1e-3);
    }
}
