/*
 * Exercises a wanted outlaw in a live test game: whom he targets and how his shots are shaped, how
 * traits change his movement, when he surrenders or parleys, and what his death records. A static
 * block puts three listeners on the event bus once per class load. They collect composed shots,
 * post-shoot events and bullet damage sources into shared lists, which a test clears before
 * reading. Tests start from TestGame.fresh, bring outlaws out with the statically imported flush
 * and bounty, and lower their health with hitTo. Each test places its mobs at its own x
 * coordinates in the 5000s.
 */
package com.fenvatia.entity;

import static com.fenvatia.entity.Outlaws.*;
import static com.fenvatia.TestGame.tickUntil;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvatia.DoaConfig;
import com.fenvatia.FenvaTia;
import com.fenvatia.TestGame;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.BountyLedger;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.bounty.WritData;
import com.fenvatia.law.LawService;
import com.fenvatia.law.LawmanData;
import com.fenvatia.registry.ModEntities;
import io.redspace.irons_artifice.api.ComposeShotEvent;
import io.redspace.irons_artifice.api.GunShootEvent;
import io.redspace.irons_artifice.api.ShotEvent;
import io.redspace.irons_artifice.damage.DamageSources;
import io.redspace.irons_artifice.data.ShotComponents;
import io.redspace.irons_artifice.gun.ShotProfile;
import io.redspace.irons_artifice.item.GunItem;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.junit.jupiter.api.Test;

/** A wanted outlaw's life once he is out: the gunfight, his trait, his surrender and his death. */
class OutlawEntityTest {
    /**
     * These lists are shared by every test, so a test clears them before relying on their
     * contents. Copy-on-write lets listeners append while a test streams over them.
     */
    private static final List<ShotEvent> SHOTS = new CopyOnWriteArrayList<>();
    private static final List<DamageSource> BULLET_HITS = new CopyOnWriteArrayList<>();

    static {
        // Registered in a static initializer, so each listener is added once and stays on the bus
        // for every later test.
        NeoForge.EVENT_BUS.addListener(ComposeShotEvent.class, SHOTS::add);
        NeoForge.EVENT_BUS.addListener(GunShootEvent.Post.class, SHOTS::add);
        // Only sources of the bullet damage type are kept, so melee or other damage never appears
        // in BULLET_HITS.
        NeoForge.EVENT_BUS.addListener(LivingIncomingDamageEvent.class, e -> {
            if (e.getSource().is(DamageSources.BULLET_DAMAGE_TYPE)) BULLET_HITS.add(e.getSource());
        });
    }

    /**
     * Spawns an outlaw through the entity type at (x, 64, 0) with no bounty set up.
     */
    private static OutlawEntity plain(ServerLevel level, int x) {
        return ModEntities.OUTLAW.get().spawn(level, new BlockPos(x, 64, 0), EntitySpawnReason.EVENT);
    }

    /**
     * Finds dropped item entities within 4 blocks of the entity's bounding box; used for the
     * thrown gun and for loot.
     */
    private static List<ItemEntity> items(ServerLevel level, LivingEntity at) {
        return level.getEntitiesOfClass(ItemEntity.class, at.getBoundingBox().inflate(4));
    }

    @Test
    void outlawsTargetPlayersGolemsAndVillagersAndShootThem() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        // The player is placed 8 blocks east, and the test waits up to 300 ticks for his health to
        // drop.
        OutlawEntity o = flush(g, bounty(1, OutlawTrait.NONE), 5070, 0);
        p.teleportTo(o.getX() + 8, 64, o.getZ());
        SHOTS.clear();
        BULLET_HITS.clear();
        float health = p.getHealth();
        tickUntil(300, () -> p.getHealth() < health);
        assertSame(p, o.getTarget());
        assertTrue(p.getHealth() < health, "never shot");
        // The newest bullet hit must have been caused by this outlaw.
        assertSame(o, BULLET_HITS.getLast().getEntity());
        // Takes the first shot this outlaw composed; its profile keeps base and modified values
        // side by side for the checks below.
        ShotProfile shot = SHOTS.stream().filter(e -> e instanceof ComposeShotEvent && e.getEntity() == o).findFirst()
                .orElseThrow().getShotProfile();
        // customizeMobShot applied the default mob nerfs, and a tier-1 outlaw gets nothing more.
        assertEquals(shot.getBaseValue(ShotComponents.SPREAD) + 1.5, shot.getValue(ShotComponents.SPREAD), 1e-6);
        // Damage is three quarters of base; a base of 8, for example, becomes 6.
        assertEquals(shot.getBaseValue(ShotComponents.DAMAGE) * 0.75, shot.getValue(ShotComponents.DAMAGE), 1e-6);
        assertTrue(SHOTS.stream().anyMatch(e -> e instanceof GunShootEvent.Post && e.getEntity() == o));

        // With no player about, outlaws go after golems and villagers.
        TestGame.fresh();
        ServerLevel level = g.level();
        // Each outlaw has its own mob 8 blocks east, and the pairs are 50 blocks apart, so a
        // should pick the golem and b the villager.
        OutlawEntity a = plain(level, 5100), b = plain(level, 5150);
        IronGolem golem = EntityType.IRON_GOLEM.spawn(level, new BlockPos(5108, 64, 0), EntitySpawnReason.EVENT);
        Villager villager = EntityType.VILLAGER.spawn(level, new BlockPos(5158, 64, 0), EntitySpawnReason.EVENT);
        // Waits up to 400 ticks until both the villager and the golem are below full health.
        tickUntil(400, () -> villager.getHealth() < villager.getMaxHealth() && golem.getHealth() < golem.getMaxHealth());
        assertSame(golem, a.getTarget());
        assertSame(villager, b.getTarget());
        assertTrue(villager.getHealth() < villager.getMaxHealth() && golem.getHealth() < golem.getMaxHealth());
    }

    @Test
    void cowardsAndSharpshootersKeepTheirDistanceAndPlainOutlawsFleeALegend() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        OutlawEntity coward = flush(g, bounty(1, OutlawTrait.COWARD), 5190, 0);
        // Within 100 ticks the coward must get more than 14 blocks from the player; the
        // sharpshooter must get more than 9 within 80.
        assertTrue(farthest(coward, p, 100) > 14);
        p.respawn();
        OutlawEntity sharp = flush(g, bounty(2, OutlawTrait.SHARPSHOOTER), 5220, 0);
        assertTrue(farthest(sharp, p, 80) > 9);
        // The sharpshooter may have shot him down; a dead player scatters nobody.
        p.respawn();
        try {
            // The game mode is put back in finally, so survival is restored even when the assert
            // fails.
            p.setGameMode(GameType.CREATIVE);
            OutlawEntity plain = plain(g.level(), 5250);
            p.teleportTo(5252.5, 64, 0.5);
            // Notoriety 60 makes the player the legend of the test name; the plain outlaw spawned
            // 2 blocks away must get more than 20 blocks off within 100 ticks.
            LawService.set(p, LawmanData.DEFAULT.withNotoriety(60));
            assertTrue(farthest(plain, p, 100) > 20);
        } finally {
            p.setGameMode(GameType.SURVIVAL);
        }
    }

    /** The farthest the outlaw gets from the player over n ticks. */
    private static double farthest(OutlawEntity o, ServerPlayer p, int n) {
        // Ticks one at a time and keeps the greatest distance, so an outlaw who flees and then
        // turns back still passes.
        double max = 0;
        for (int i = 0; i < n; i++) {
            Launcher.tick(1);
            max = Math.max(max, o.distanceTo(p));
        }
        return max;
    }

    @Test
    void beatenDownHeSurrendersThrowsDownHisGunAndOnlyThenTakesARope() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        ServerLevel level = g.level();
        OutlawEntity o = flush(g, bounty(1, OutlawTrait.NONE), 5280, 0);
        p.teleportTo(o.getX() + 2, 64, o.getZ());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LEAD, 2));
        // A lead on an outlaw who has not surrendered does not leash him.
        p.interactOn(o, InteractionHand.MAIN_HAND);
        assertFalse(o.isLeashed());
        // At 0.3 he fights on and at 0.25 he surrenders, so the plain tier-1 bar lies between
        // them.
        hitTo(g, o, 0.3f);
        assertFalse(o.isSurrendered());
        hitTo(g, o, 0.25f);
        assertTrue(o.isSurrendered());
        assertTrue(o.isAlive());
        // Surrender empties his main hand, drops a gun item nearby, clears every target goal and
        // leaves only float and look-at-player goals.
        assertTrue(o.getMainHandItem().isEmpty());
        assertTrue(items(level, o).stream().anyMatch(i -> i.getItem().getItem() instanceof GunItem));
        assertTrue(o.targetSelector.getAvailableGoals().isEmpty());
        assertTrue(o.goalSelector.getAvailableGoals().stream().map(e -> e.goal)
                .allMatch(goal -> goal instanceof FloatGoal || goal instanceof LookAtPlayerGoal));
        assertTrue(said(p).contains("“Two-Gun” Crane surrenders! Rope him and bring him in"));
        // Forty ticks later he still has no target, and the same lead now leashes him to the
        // player.
        Launcher.tick(40);
        assertNull(o.getTarget());
        p.interactOn(o, InteractionHand.MAIN_HAND);
        assertSame(p, o.getLeashHolder());

        // The Most Wanted holds out to a lower bar; a Coward gives up at 45%.
        OutlawEntity boss = flush(g, bounty(3, OutlawTrait.NONE), 5310, 0);
        // The tier-3 boss still fights at 0.2 and gives up at 0.15; a tier-1 coward has already
        // surrendered at 0.45.
        hitTo(g, boss, 0.2f);
        assertFalse(boss.isSurrendered());
        hitTo(g, boss, 0.15f);
        assertTrue(boss.isSurrendered());
        OutlawEntity coward = flush(g, bounty(1, OutlawTrait.COWARD), 5340, 0);
        hitTo(g, coward, 0.45f);
        assertTrue(coward.isSurrendered());
    }

    @Test
    void theSilverTongueOffersABribeOnceAndWhoeverTakesItFailsHisWrit() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        // Reputation 100 is the baseline for the drop to 60 after the bribe is taken.
        LawService.set(p, LawmanData.DEFAULT.withReputation(100));
        Bounty b = bounty(1, OutlawTrait.SILVER_TONGUE);
        OutlawEntity o = flush(g, b, 5370, 0);
        // The parley threshold lies between 0.6, where he does not offer, and 0.55, where he does.
        hitTo(g, o, 0.6f);
        assertFalse(o.isParleying());
        hitTo(g, o, 0.55f);
        assertTrue(o.isParleying());
        // The second argument prints every received message if the offer is missing.
        assertTrue(said(p).contains("“Two-Gun” Crane offers you 15 emeralds to look the other way; use him to take it"),
                said(p).toString());
        Launcher.tick(5);
        assertNull(o.getTarget());

        // Using the parleying outlaw takes the bribe. He is removed, the player gains 15 emeralds,
        // the writ fails, reputation falls by 40, the bribe advancement is granted, and the ledger
        // does not mark him slain.
        p.interactOn(o, InteractionHand.MAIN_HAND);
        assertTrue(o.isRemoved());
        assertEquals(15, p.getInventory().countItem(Items.EMERALD));
        assertEquals(WritData.Status.FAILED, WritData.get(writ(p, b)).status());
        assertEquals(60, LawService.data(p).reputation());
        assertTrue(p.getAdvancements().isDone(FenvaTia.id("bribe")));
        assertFalse(BountyLedger.get(g.server()).isSlain(b.id()));
        assertTrue(said(p).contains("You took the bribe; the writ is void"));

        // A shot during the parley calls it off, and he never offers again.
        OutlawEntity again = flush(g, bounty(1, OutlawTrait.SILVER_TONGUE), 5375, 30);
        hitTo(g, again, 0.55f);
        hitTo(g, again, 0.5f);
        assertFalse(again.isParleying());
        hitTo(g, again, 0.45f);
        assertFalse(again.isParleying());
        assertEquals(2, said(p).stream().filter(s -> s.contains("offers you")).count());
    }

    @Test
    void theSlipperyOnePopsSmokeAndSlipsAwayToANewCampThenForGood() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        // Two Slippery writs: the first starts clean, and the second is marked with an escape
        // before its outlaw appears.
        Bounty first = bounty(1, OutlawTrait.SLIPPERY), second = bounty(1, OutlawTrait.SLIPPERY);
        OutlawEntity a = flush(g, first, 5020, 0);
        // The second writ already saw him escape once.
        ItemStack w2 = carryWrit(p, second, 5030, 0);
        // relocated is given the same camp twice, so the escape is recorded while the camp stays
        // put and flush at 5030 still finds him.
        WritData.get(w2).relocated(WritData.get(w2).camp().orElseThrow(), WritData.get(w2).camp().orElseThrow()).applyTo(w2);
        OutlawEntity b = flush(g, second, 5030, 0);
        assertNotSame(a, b);

        p.teleportTo(a.getX() + 2, 64, a.getZ());
        var from = a.position();
        // A fixed seed makes the smoke-bomb jump repeatable.
        a.getRandom().setSeed(5000);
        // A single 2-point player hit sets off the smoke: the player is blinded and the outlaw
        // lands more than 7 blocks from where he stood.
        a.hurtServer(g.level(), p.damageSources().playerAttack(p), 2);
        assertTrue(p.hasEffect(MobEffects.BLINDNESS));
        assertTrue(a.position().distanceTo(from) > 7, "smoke bomb teleport");

        ItemStack w1 = writ(p, first);
        BlockPos oldCamp = WritData.get(w1).camp().orElseThrow().pos();
        try {
            p.setGameMode(GameType.CREATIVE);
            // Patrols are off during the wait of up to 4900 ticks, and the player is in creative,
            // until both outlaws are removed.
            withConfig(DoaConfig.OUTLAW_PATROLS, false, () -> tickUntil(4900, () -> a.isRemoved() && b.isRemoved()));
        } finally {
            p.setGameMode(GameType.SURVIVAL);
        }
        assertTrue(a.isRemoved() && b.isRemoved());
        WritData d1 = WritData.get(w1);
        assertEquals(WritData.Status.ACTIVE, d1.status());
        // After one escape the first writ stays active and unspawned with a count of 1, and its
        // camp moves 140 to 300 blocks. The second writ had already escaped once and fails.
        assertEquals(1, d1.escapes());
        assertFalse(d1.spawned());
        double moved = Math.sqrt(d1.camp().orElseThrow().pos().distSqr(oldCamp));
        assertTrue(moved > 140 && moved < 300, "new camp " + moved + " away");
        assertEquals(WritData.Status.FAILED, WritData.get(w2).status());
        assertTrue(said(p).stream().anyMatch(s -> s.startsWith("“Two-Gun” Crane slipped away to the ")));
        assertTrue(said(p).contains("“Two-Gun” Crane slipped away for good; the writ has failed"));
        assertFalse(BountyLedger.get(g.server()).isSlain(first.id()));
    }

    @Test
    void theMostWantedMakesALastStandAndHisGangRidesIn() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        // A tier-3 boss at z 60; outlaws within 100 are recorded first, so the riders are found by
        // difference afterwards.
        OutlawEntity boss = flush(g, bounty(3, OutlawTrait.NONE), 5100, 60);
        List<OutlawEntity> before = new ArrayList<>(near(g, 100));
        // At half health he gains resistance, speed and regeneration, and three henchmen appear
        // that target the player.
        hitTo(g, boss, 0.5f);
        assertTrue(boss.hasEffect(MobEffects.RESISTANCE) && boss.hasEffect(MobEffects.SPEED)
                && boss.hasEffect(MobEffects.REGENERATION));
        List<OutlawEntity> riders = near(g, 100).stream().filter(o -> !before.contains(o)).toList();
        assertEquals(3, riders.size());
        for (OutlawEntity r : riders) {
            assertTrue(r.isHenchman());
            assertSame(p, r.getTarget());
            // The rider's own Y is passed in, so this is horizontal distance only, which must fall
            // between 13 and 21 blocks.
            double d = Math.sqrt(r.distanceToSqr(boss.getX(), r.getY(), boss.getZ()));
            assertTrue(d > 13 && d < 21, "rode in " + d + " out");
        }
        assertTrue(said(p).contains("“Two-Gun” Crane makes a last stand; his gang rides in!"));
    }

    @Test
    void theDynamiterThrowsLitSticksAtHisTarget() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        OutlawEntity o = flush(g, bounty(1, OutlawTrait.DYNAMITER), 5160, 60);
        p.teleportTo(o.getX() + 10, 64, o.getZ());
        AABB area = p.getBoundingBox().inflate(30);
        // With the player 10 blocks away, waits up to 200 ticks for a dynamite entity within 30
        // blocks of him, then checks that the outlaw owns the first one.
        tickUntil(200, () -> !g.level().getEntitiesOfClass(DynamiteEntity.class, area).isEmpty());
        DynamiteEntity stick = g.level().getEntitiesOfClass(DynamiteEntity.class, area).getFirst();
        assertSame(o, stick.getOwner());
    }

    @Test
    void hisDeathIsLedgeredSlainOnTheOwnersActiveWritsAndOnlyAPlayersKillPaysLoot() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        ServerLevel level = g.level();
        Bounty b = bounty(2, OutlawTrait.NONE);
        OutlawEntity boss = flush(g, b, 5220, 60);
        // A second writ for the same bounty is failed beforehand, so the later check shows that
        // only active writs turn SLAIN.
        ItemStack torn = carryWrit(p, b, 5220, 60);
        WritData.get(torn).withStatus(WritData.Status.FAILED).applyTo(torn);
        OutlawEntity henchman = near(g, 60).stream().filter(OutlawEntity::isHenchman).findFirst().orElseThrow();
        // The henchman dies to generic damage with no player involved, so no items drop within 4
        // blocks.
        henchman.hurtServer(level, henchman.damageSources().generic(), 1000);
        assertTrue(henchman.isRemoved());
        assertTrue(items(level, henchman).isEmpty(), "no loot without a player's kill");

        // A player's kill marks the bounty slain in the ledger, sends the dead message and drops
        // emeralds.
        boss.hurtServer(level, p.damageSources().playerAttack(p), 1000);
        assertTrue(boss.isRemoved());
        assertTrue(BountyLedger.get(g.server()).isSlain(b.id()));
        List<ItemStack> writs = new ArrayList<>();
        // Slots are scanned in order, so the expected SLAIN, FAILED list follows the slot order of
        // the two writs.
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (WritData.get(p.getInventory().getItem(i)) != null) writs.add(p.getInventory().getItem(i));
        }
        assertEquals(List.of(WritData.Status.SLAIN, WritData.Status.FAILED),
                writs.stream().map(s -> WritData.get(s).status()).toList());
        assertTrue(said(p).contains("“Two-Gun” Crane is dead; take the writ to a bounty board"));
        assertTrue(items(level, boss).stream().anyMatch(i -> i.getItem().is(Items.EMERALD)));
    }
}
