/*
 * Checks the lasso: charging and throwing it, which mobs it can catch, and towing and snapping. It
 * also covers breaking free, yanking and letting go, tying to a fence post, and letting go on
 * death, when the lasso is dropped and on logout. Each test starts a fresh game with a survival
 * player holding a lasso. Mobs are spawned a set distance south of the player, and most tests
 * reach a caught mob through the rope helper. LassoService is queried for the tether on a mob and
 * for the mob a player has caught.
 */
package com.fenvatia.lasso;

import static com.fenvatia.duel.Duels.said;
import static com.fenvatia.TestGame.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.FenvaTia;
import com.fenvatia.TestGame;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.duel.Duels;
import com.fenvatia.entity.LassoLoopEntity;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.registry.ModAttachments;
import com.fenvatia.registry.ModComponents;
import com.fenvatia.registry.ModItems;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.VanillaMonster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LassoTest {
    private static final double X = 9000.5;
    /**
     * Id of the movement-speed modifier that marks a roped mob as slowed.
     */
    private static final Identifier SLOW = FenvaTia.id("lassoed");
    private ServerPlayer p;
    private ServerLevel level;
    private ItemStack lasso;

    @BeforeEach
    void setUp() {
        Launcher.Game g = TestGame.fresh();
        p = g.player();
        level = g.level();
        p.setGameMode(GameType.SURVIVAL);
        p.teleportTo(X, level.groundY, 0.5);
        lasso = new ItemStack(ModItems.LASSO.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, lasso);
    }

    /**
     * Spawns the mob dz blocks south of the player, facing the player.
     */
    private Mob mob(EntityType<? extends Mob> type, double dz) {
        Mob m = type.create(level, EntitySpawnReason.EVENT);
        m.snapTo(X, level.groundY, 0.5 + dz, 180, 0);
        level.addFreshEntity(m);
        return m;
    }

    /**
     * Builds an unregistered monster type of the given size under a vanilla name, so that canRope
     * can be checked on a warden-named and a ghast-named body.
     */
    private static EntityType<VanillaMonster> type(String name, float w, float h) {
        return EntityType.Builder.of(VanillaMonster::new, MobCategory.MONSTER).sized(w, h)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name)));
    }

    /**
     * Finds every thrown lasso loop within 30 blocks of the player.
     */
    private List<LassoLoopEntity> loops() {
        return level.getEntitiesOfClass(LassoLoopEntity.class, new AABB(p.position(), p.position()).inflate(30));
    }

    /** Holds use for {@code ticks}, then lets go. */
    private void twirl(int ticks) {
        // The first use must start charging, which returns CONSUME.
        assertEquals(InteractionResult.CONSUME, lasso.use(level, p, InteractionHand.MAIN_HAND));
        Launcher.tick(ticks);
        p.releaseUsingItem();
    }

    /**
     * Throws a full charge, waits up to 20 ticks for the catch, and checks that the player now
     * holds it.
     */
    private Mob rope(Mob m) {
        twirl(10);
        tickUntil(20, () -> LassoService.tether(m) != null);
        assertSame(m, LassoService.caught(p));
        return m;
    }

    private boolean slowed(Mob m) {
        return m.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(SLOW);
    }

    private InteractionResult click(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.NORTH, pos, false);
        return p.gameMode.useItemOn(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    @Test
    void aChargedThrowCatchesAMob() {
        Mob z = mob(EntityType.ZOMBIE, 5);
        // The advancement is revoked first, so that a grant later can only come from this catch.
        Duels.revoke(p, "roped");
        twirl(3); // too short a twirl throws nothing
        assertTrue(loops().isEmpty());
        assertEquals(0, lasso.getDamageValue());

        twirl(10);
        assertEquals(1, loops().size());
        // Only a real throw costs durability, one point per throw.
        assertEquals(1, lasso.getDamageValue());
        // While a loop is out, a further use fails and does not start charging.
        assertEquals(InteractionResult.FAIL, lasso.use(level, p, InteractionHand.MAIN_HAND));
        assertFalse(p.isUsingItem());
        Launcher.tick(1);
        assertTrue(lasso.has(ModComponents.LASSO_OUT.get()));

        tickUntil(20, () -> LassoService.tether(z) != null);
        LassoTether t = LassoService.tether(z);
        assertNotNull(t);
        assertEquals(p.getId(), t.holderId());
        // A zombie's tether struggles, so it will break free in time.
        assertTrue(t.struggles());
        assertSame(z, LassoService.caught(p));
        // The loop entity is gone once it has made the catch.
        assertTrue(loops().isEmpty());
        assertTrue(slowed(z));
        assertTrue(Duels.granted(p, "roped"));
        assertEquals(1, said(p, "You roped"));
    }

    @Test
    void onlyARopeableMobIsCaught() {
        assertTrue(LassoService.canRope(mob(EntityType.SPIDER, 9)));
        assertFalse(LassoService.canRope(mob(type("warden", 0.9f, 2.9f), 9)));
        assertFalse(LassoService.canRope(mob(type("ghast", 4.0f, 4.0f), 9)));

        OutlawEntity boss = Duels.outlaw(level, 3, OutlawTrait.NONE, X, 5.5);
        boss.setNoAi(true);
        // A tier 3 outlaw counts as most wanted, so the loop refuses him with a message and
        // retracts.
        assertTrue(boss.isMostWanted());
        twirl(10);
        tickUntil(20, () -> said(p, "too ornery") > 0);
        assertEquals(1, said(p, "too ornery"));
        assertNull(LassoService.tether(boss));
        assertTrue(loops().stream().allMatch(LassoLoopEntity::isRetracting));

        // Once he has been beaten to the draw, the outlaw becomes ropeable.
        boss.beatenToTheDraw(level);
        assertTrue(LassoService.canRope(boss));
    }

    @Test
    void aRopedMobIsTowedAndTheRopeSnapsPast18Blocks() {
        Mob z = rope(mob(EntityType.ZOMBIE, 5));
        // With the player 9 blocks north of the zombie, 10 ticks of towing should close more than
        // 2 blocks.
        p.teleportTo(X, level.groundY, -8.5);
        double before = z.distanceTo(p);
        Launcher.tick(10);
        assertTrue(z.distanceTo(p) < before - 2, "towed from " + before + " to " + z.distanceTo(p));
        assertNotNull(LassoService.tether(z));

        // About 45 blocks apart, well past the 18-block limit, the rope snaps on the next tick and
        // the slow is removed.
        p.teleportTo(X, level.groundY, -40.5);
        Launcher.tick(1);
        assertNull(LassoService.tether(z));
        assertFalse(slowed(z));
        assertEquals(1, said(p, "The rope snapped!"));
    }

    @Test
    void aHostileMobBreaksFreeWhenItsStruggleRunsOut() {
        Mob z = rope(mob(EntityType.ZOMBIE, 5));
        long freeAt = LassoService.tether(z).freeAt();
        // The struggle is expected to end about 300 ticks after the catch, give or take 10.
        assertEquals(level.getGameTime() + 300, freeAt, 10);
        tickUntil(320, () -> LassoService.tether(z) == null);
        // The mob breaks free on exactly its freeAt tick, then targets the player.
        assertEquals(freeAt, level.getGameTime());
        assertEquals(1, said(p, "broke free!"));
        assertSame(p, z.getTarget());
    }

    @Test
    void useYanksTheCatchAndSneakUseLetsItGo() {
        Mob z = rope(mob(EntityType.ZOMBIE, 6));
        Vec3 before = z.getDeltaMovement();
        assertEquals(InteractionResult.SUCCESS, lasso.use(level, p, InteractionHand.MAIN_HAND));
        Vec3 v = z.getDeltaMovement();
        // A yank lifts the mob by 0.32 and pulls it at least 0.4 north, toward the player.
        assertEquals(0.32, v.y - before.y, 1e-6);
        assertTrue(v.z - before.z < -0.4, "hauled toward the player: " + v);
        // A second use during the cooldown leaves the motion unchanged and does not start
        // charging.
        lasso.use(level, p, InteractionHand.MAIN_HAND); // the yank is cooling down
        assertEquals(v, z.getDeltaMovement());
        assertFalse(p.isUsingItem());

        // Sneak-use releases the catch, removes the slow and plays the lead-untied sound.
        p.setShiftKeyDown(true);
        level.sounds.clear();
        assertEquals(InteractionResult.SUCCESS, lasso.use(level, p, InteractionHand.MAIN_HAND));
        assertNull(LassoService.tether(z));
        assertNull(LassoService.caught(p));
        assertFalse(slowed(z));
        assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.LEAD_UNTIED));
    }

    @Test
    void tiedToAFenceAndUntiedWithAnEmptyHand() {
        // The post stands between the player and the zombie.
        BlockPos post = new BlockPos(9000, level.groundY, 3);
        level.setBlockAndUpdate(post, Blocks.OAK_FENCE.defaultBlockState());
        Mob z = rope(mob(EntityType.ZOMBIE, 5));

        // Using the lasso on a fence ties the mob to the post. The lasso leaves the hand and the
        // player no longer holds the mob.
        assertTrue(click(post).consumesAction());
        assertTrue(p.getMainHandItem().isEmpty());
        assertEquals(post, LassoService.tether(z).post().orElseThrow());
        assertNull(LassoService.caught(p));
        assertEquals(1, said(p, "is tied up"));
        // At 21 blocks the player is past the snap range, yet the tether holds because the post
        // holds it.
        p.teleportTo(X, level.groundY, -20.5); // the post holds it, not the player
        Launcher.tick(20);
        assertNotNull(LassoService.tether(z));

        p.teleportTo(X, level.groundY, 0.5);
        // Clicking the post with an empty hand unties it. The same lasso comes back with its
        // single point of damage, and the player holds the mob again.
        assertTrue(click(post).consumesAction());
        assertTrue(p.getMainHandItem().is(ModItems.LASSO.get()));
        assertEquals(1, p.getMainHandItem().getDamageValue());
        assertSame(z, LassoService.caught(p));
        assertTrue(LassoService.tether(z).post().isEmpty());

        // Tied again, then the post is broken: the rope snaps and the knotted lasso drops.
        assertTrue(click(post).consumesAction());
        // Removing the post ends the tether and drops the lasso within a block of where the post
        // stood.
        level.setBlockAndUpdate(post, Blocks.AIR.defaultBlockState());
        Launcher.tick(1);
        assertNull(LassoService.tether(z));
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(post).inflate(1))
                .stream().anyMatch(i -> i.getItem().is(ModItems.LASSO.get())));
    }

    @Test
    void theRopeIsLetGoOnDeathWithoutALassoAndOnLogout() {
        Mob dies = rope(mob(EntityType.ZOMBIE, 5));
        dies.kill(level);
        // A mob that dies loses its tether attachment.
        assertFalse(dies.hasData(ModAttachments.LASSO_TETHER));

        Mob dropped = rope(mob(EntityType.ZOMBIE, 5));
        // With the lasso gone from the hand, the catch is let go within 10 ticks.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Launcher.tick(10);
        assertNull(LassoService.tether(dropped));
        assertFalse(slowed(dropped));

        p.setItemInHand(InteractionHand.MAIN_HAND, lasso);
        Mob quiet = rope(mob(EntityType.ZOMBIE, 5));
        // Logging out lets go of the catch without sending the player any message.
        int told = p.received.size();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        assertNull(LassoService.tether(quiet));
        assertNull(LassoService.caught(p));
        assertEquals(told, p.received.size());
    }

    @Test
    void aRopedMobDealsNoDamageAndCannotEnderTeleport() {
        Mob free = mob(EntityType.ENDERMAN, 8);
        Mob roped = rope(mob(EntityType.ENDERMAN, 5));
        // A roped mob's attack lands no damage.
        assertFalse(roped.doHurtTarget(level, p));
        assertEquals(p.getMaxHealth(), p.getHealth());
        // Ender teleports are cancelled for the roped enderman only; the free one can still
        // teleport and attack.
        assertTrue(NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(roped, X, 64, 30)).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(free, X, 64, 30)).isCanceled());
        assertTrue(free.doHurtTarget(level, p));
    }
}
