/*
 * Checks the ways outlaws enter the world: a carried writ flushing a wanted outlaw and his gang at
 * the camp, hired guns sent after a feared player, daytime patrols hunting a known player, and
 * pillagers who bring or become outlaws. Tests drive time with Launcher.tick and tickUntil and
 * collect spawned outlaws with near. They flip a config value only inside a withConfig block. The
 * patrol test reaches the private static NEXT map of OutlawPatrols by reflection to force its
 * countdown.
 */
package com.fenvatia.entity;

import static com.fenvatia.entity.Outlaws.*;
import static com.fenvatia.TestGame.tickUntil;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvatia.DoaConfig;
import com.fenvatia.TestGame;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.bounty.WritData;
import com.fenvatia.event.OutlawPatrols;
import com.fenvatia.law.LawService;
import com.fenvatia.law.LawmanData;
import io.redspace.irons_artifice.registry.ItemRegistry;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** Outlaws brought into the world: flushed out by a writ, hired against a feared player, on patrol, at outposts. */
class OutlawSpawnTest {

    @Test
    void carryingAWritToTheCampFlushesOutTheWantedOutlawAndHisGang() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        Bounty b = bounty(3, OutlawTrait.SHARPSHOOTER);
        // The camp is at x 5010. At 57 blocks out nothing spawns in 40 ticks, but at 55 blocks the
        // outlaw appears within 21 ticks, so the trigger range lies between.
        ItemStack w = carryWrit(p, b, 5010, 0);
        p.teleportTo(5010.5 + 57, 64, 0.5);
        Launcher.tick(40);
        assertFalse(WritData.get(w).spawned(), "57 blocks out is too far");
        assertTrue(near(g, 120).isEmpty());

        p.teleportTo(5010.5 + 55, 64, 0.5);
        tickUntil(21, () -> WritData.get(w).spawned());
        // The boss is found through the outlaw UUID that spawning wrote onto the writ.
        OutlawEntity boss = (OutlawEntity) g.level().getEntity(WritData.get(w).outlaw().orElseThrow());
        assertEquals("“Two-Gun” Crane", boss.getCustomName().getString());
        assertEquals(b.id(), boss.getBountyId());
        assertEquals(3, boss.getSkin());
        // A tier-3 boss has 150 max health and starts at full; the tier-2 case below has 45.
        assertEquals(150, boss.getMaxHealth());
        assertEquals(150, boss.getHealth());
        ItemStack gun = boss.getMainHandItem();
        // Either of the two rifles is accepted.
        assertTrue(gun.is(ItemRegistry.CLOCKWORK_RIFLE.get()) || gun.is(ItemRegistry.ARQUEBUS.get()), gun.toString());
        assertTrue(boss.isPersistenceRequired());
        assertTrue(boss.isMostWanted());
        // The boss stands within 3.5 blocks of the camp position.
        assertTrue(boss.blockPosition().closerThan(new BlockPos(5010, 64, 0), 3.5));
        List<OutlawEntity> gang = near(g, 120).stream().filter(OutlawEntity::isHenchman).toList();
        // Tier 3 brings four henchmen, each with no bounty, a gun and persistence set.
        assertEquals(4, gang.size());
        assertTrue(gang.stream().allMatch(h -> h.getBountyId() == null && h.hasGun() && h.isPersistenceRequired()));
        // The writ's hint now points at the boss's block.
        assertTrue(WritData.get(w).hint().orElseThrow().pos().equals(boss.blockPosition()));

        ServerLevel level = g.level();
        // The built camp has a campfire at the camp position and a barrel 2 blocks east and 1
        // south, with bread in slot 4 and a gold nugget in slot 13.
        assertTrue(level.getBlockState(new BlockPos(5010, 64, 0)).is(Blocks.CAMPFIRE));
        assertTrue(level.getBlockState(new BlockPos(5012, 64, 1)).is(Blocks.BARREL));
        Container stash = (Container) level.getBlockEntity(new BlockPos(5012, 64, 1));
        assertTrue(stash.getItem(4).is(Items.BREAD));
        assertTrue(stash.getItem(13).is(Items.GOLD_NUGGET));

        // A tier-2 outlaw brings one henchman; with buildHideouts off no camp is built.
        withConfig(DoaConfig.BUILD_HIDEOUTS, false, () -> {
            TestGame.fresh();
            OutlawEntity two = flush(g, bounty(2, OutlawTrait.NONE), 5040, 0);
            assertEquals(45, two.getMaxHealth());
            assertEquals(1, near(g, 60).stream().filter(OutlawEntity::isHenchman).count());
            assertTrue(level.getBlockState(new BlockPos(5040, 64, 0)).isAir());
        });
    }

    @Test
    void aFearedPlayerHasHiredGunsSentAfterHimWhoRideInAndShoot() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        p.teleportTo(5340.5, 64, 0.5);
        LawService.set(p, LawmanData.DEFAULT.withNotoriety(80));
        withConfig(DoaConfig.OUTLAW_PATROLS, false, () -> {
            // The roll comes on the tick where game time plus the player's phase is a multiple of 12000.
            long phase = Math.floorMod(p.getUUID().getLeastSignificantBits(), 12000);
            int wait = (int) Math.floorMod(-(g.level().getGameTime() + phase), 12000L);
            // The test stops one tick short of the roll so that nobody has come yet, then seeds
            // the level random just before the rolling tick to fix the outcome.
            Launcher.tick((wait == 0 ? 12000 : wait) - 1);
            assertTrue(near(g, 60).isEmpty());
            g.level().getRandom().setSeed(7000);
            Launcher.tick(1);
        });
        List<OutlawEntity> guns = near(g, 60);
        // Each hired gun must hunt this player, be a henchman named "Hired Gun" and stand 25 to 44
        // blocks away horizontally.
        assertEquals(4, guns.size(), "a legend draws up to four");
        for (OutlawEntity o : guns) {
            assertEquals(p.getUUID(), o.getQuarry());
            assertTrue(o.isHenchman());
            assertEquals("Hired Gun", o.getCustomName().getString());
            double d = Math.sqrt(o.distanceToSqr(p.getX(), o.getY(), p.getZ()));
            assertTrue(d > 25 && d < 44, "distance " + d);
        }
        assertTrue(said(p).contains("Hired guns are riding for you!"));

        float health = p.getHealth();
        // Waits up to 600 ticks for a hit, then requires at least one gun to target the player.
        tickUntil(600, () -> p.getHealth() < health);
        assertTrue(p.getHealth() < health, "the hired guns never hit");
        assertTrue(guns.stream().anyMatch(o -> o.getTarget() == p));
    }

    @Test
    void outlawPatrolsRideByDayAndHuntAKnownPlayer() throws Exception {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        ServerLevel level = g.level();
        p.teleportTo(5350.5, 64, 0.5);
        LawService.set(p, LawmanData.DEFAULT.withNotoriety(12));
        level.setDayTime(1000);
        // NEXT is private and static and is read with a null receiver; it maps a dimension to its
        // patrol countdown.
        Field f = OutlawPatrols.class.getDeclaredField("NEXT");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Object, Integer> next = (Map<Object, Integer>) f.get(null);
        try {
            // With the patrol game rule off the countdown stands still and nobody comes.
            level.getGameRules().set(GameRules.SPAWN_PATROLS, false);
            // A countdown of 1 makes an attempt due on the next tick; with the rule off it does
            // not run, so nobody appears.
            next.put(Level.OVERWORLD, 1);
            Launcher.tick(1);
            assertTrue(near(g, 100).isEmpty());
            level.getGameRules().set(GameRules.SPAWN_PATROLS, true);
            // By night the attempt is spent and nobody rides.
            level.setDayTime(15000);
            // The same seed 12 comes before both the night and the day attempt, so they differ
            // only in time of day.
            level.getRandom().setSeed(12);
            Launcher.tick(1);
            assertTrue(near(g, 100).isEmpty());
            level.setDayTime(1000);
            // Back at day time 1000, the countdown is set due again for the attempt that should
            // succeed.
            next.put(Level.OVERWORLD, 1);
            level.getRandom().setSeed(12);
            Launcher.tick(1);
        } finally {
            // The game rule is switched back on in finally, even if an assert inside failed.
            level.getGameRules().set(GameRules.SPAWN_PATROLS, true);
        }
        List<OutlawEntity> patrol = near(g, 100);
        // A patrol has at least two riders with exactly one leader. Each hunts the player, is
        // armed and starts at least 15 blocks off on both axes.
        assertTrue(patrol.size() >= 2, "patrol of " + patrol.size());
        assertEquals(1, patrol.stream().filter(OutlawEntity::isPatrolLeader).count());
        for (OutlawEntity o : patrol) {
            assertEquals(p.getUUID(), o.getQuarry());
            assertTrue(o.hasGun());
            assertTrue(Math.abs(o.getX() - p.getX()) >= 15 && Math.abs(o.getZ() - p.getZ()) >= 15);
        }
        // After the patrol rides, the countdown is set to 14000 or more.
        assertTrue(next.get(Level.OVERWORLD) >= 14000);
    }

    @Test
    void pillagersFinalizedOnPatrolBringAnOutlawAndAtOutpostsTurnOutlaw() {
        Launcher.Game g = TestGame.fresh();
        ServerLevel level = g.level();
        // At join chance 1.0 the patrol pillager still spawns, and one outlaw with no quarry
        // appears in the 20-block box around it.
        withConfig(DoaConfig.JOIN_PATROL_CHANCE, 1.0, () ->
                assertNotNull(EntityType.PILLAGER.spawn(level, new BlockPos(5380, 64, 0), EntitySpawnReason.PATROL)));
        List<OutlawEntity> comrade = level.getEntitiesOfClass(OutlawEntity.class, new AABB(5370, 60, -10, 5390, 70, 10));
        assertEquals(1, comrade.size());
        assertNull(comrade.getFirst().getQuarry());

        // At outpost chance 1.0 the structure spawn returns null and an outlaw stands in the
        // pillager's place; at 0.0 the pillager spawns as usual.
        withConfig(DoaConfig.OUTPOST_CHANCE, 1.0, () ->
                assertNull(EntityType.PILLAGER.spawn(level, new BlockPos(5390, 64, 30), EntitySpawnReason.STRUCTURE)));
        var at = new AABB(5389, 63, 29, 5392, 66, 32);
        assertEquals(1, level.getEntitiesOfClass(OutlawEntity.class, at).size());
        assertTrue(level.getEntitiesOfClass(Pillager.class, at).isEmpty());
        withConfig(DoaConfig.OUTPOST_CHANCE, 0.0, () ->
                assertNotNull(EntityType.PILLAGER.spawn(level, new BlockPos(5390, 64, 60), EntitySpawnReason.STRUCTURE)));
    }
}
