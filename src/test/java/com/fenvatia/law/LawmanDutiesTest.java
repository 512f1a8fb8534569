/*
 * Each test starts a fresh TestGame and advances it with Launcher.tick, so every wait is counted
 * in game ticks: 1800 is 90 seconds and 24000 a day. The static helpers spawn lawmen at a chosen x
 * on the ground line. deputies finds deputies in a box around a point, and told drains a player's
 * received messages. The tests then assert prices, chat lines, leaders, targets and removals.
 */
package com.fenvatia.law;

import static com.fenvatia.TestGame.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.TestGame;
import com.fenvatia.entity.LawmanEntity;
import com.fenvatia.registry.ModEntities;
import io.redspace.irons_artifice.registry.ItemRegistry;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** A sheriff's trades and posse horn, riding deputies, and whom lawmen go after. */
class LawmanDutiesTest {
    static LawmanEntity sheriff(ServerLevel level, double x) {
        LawmanEntity s = ModEntities.LAWMAN.get().create(level, EntitySpawnReason.CONVERSION);
        s.takeOffice(null, level.getRandom());
        s.snapTo(x, level.groundY, 0.5, 0, 0);
        level.addFreshEntity(s);
        return s;
    }

    static LawmanEntity deputy(ServerLevel level, double x) {
        LawmanEntity d = ModEntities.LAWMAN.get().create(level, EntitySpawnReason.EVENT);
        // The first argument is the game time the deputy leaves, 1800 ticks ahead; the recruiting
        // test crosses it after 101 + 1700 ticks.
        d.deputize(level.getGameTime() + 1800, 0, level.getRandom());
        d.snapTo(x, level.groundY, 0.5, 0, 0);
        level.addFreshEntity(d);
        return d;
    }

    static List<LawmanEntity> deputies(ServerLevel level, double x) {
        // The box reaches 60 blocks either way in x and z and from y -100 to 400, and only lawmen
        // whose isDeputy is true count.
        return level.getEntitiesOfClass(LawmanEntity.class, new AABB(x - 60, -100, -60, x + 60, 400, 60), LawmanEntity::isDeputy);
    }

    static String told(ServerPlayer p) {
        // Clearing after reading means each call returns only the lines sent since the previous
        // call, so a test can compare one action's messages exactly.
        String s = String.join("\n", p.received.stream().map(Component::getString).toList());
        p.received.clear();
        return s;
    }

    @Test
    void sheriffTradesCheaperByRankAndRestocksDaily() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        p.teleportTo(7200.5, g.level().groundY, 2.5);
        LawmanEntity s = sheriff(g.level(), 7200.5);
        Launcher.tick(1);
        LawService.setRank(p, Rank.SHERIFF);
        p.interactOn(s, InteractionHand.MAIN_HAND);
        assertSame(s, p.tradingWith);
        MerchantOffer six = s.getOffers().stream().filter(o -> o.getResult().is(ItemRegistry.SIX_SHOOTER.get())).findFirst().orElseThrow();
        MerchantOffer bullets = s.getOffers().getFirst();
        // At rank SHERIFF the six-shooter costs 20 and bullets 2. With no rank, the same offer
        // object reads 24 once trading is reopened, so reopening reprices the existing offers.
        assertEquals(20, six.getCostA().getCount());
        assertEquals(2, bullets.getCostA().getCount());
        s.stopTrading();
        LawService.setRank(p, Rank.NONE);
        p.interactOn(s, InteractionHand.MAIN_HAND);
        assertEquals(24, six.getCostA().getCount());

        while (!six.isOutOfStock()) {
            s.notifyTrade(six);
        }
        // The restock is bracketed: the offer is still empty 23990 ticks after selling out and
        // stocked again 20 ticks later.
        Launcher.tick(23990);
        assertTrue(six.isOutOfStock());
        Launcher.tick(20);
        assertFalse(six.isOutOfStock());
    }

    @Test
    void hurtSheriffBlowsHornForAPosseOnTheAttacker() {
        Launcher.Game g = TestGame.fresh();
        ServerLevel level = g.level();
        LawmanEntity s = sheriff(level, 7240.5);
        Mob zombie = spawn(EntityType.ZOMBIE, level, 7243.5, 0.5);
        s.hurtServer(level, zombie.damageSources().mobAttack(zombie), 10);
        // The assertion message ties the horn to health falling below 60%, and the second
        // 10-damage hit is expected to cross that line.
        assertTrue(deputies(level, 7240).isEmpty(), "horn above 60% health");
        s.hurtServer(level, zombie.damageSources().mobAttack(zombie), 10);
        List<LawmanEntity> posse = deputies(level, 7240);
        // A difficulty id of 3 or more calls three deputies and lower ids call two; each must
        // target the zombie that struck the sheriff.
        assertEquals(level.getDifficulty().getId() >= 3 ? 3 : 2, posse.size());
        posse.forEach(d -> assertSame(zombie, d.getTarget()));
        s.hurtServer(level, zombie.damageSources().mobAttack(zombie), 2);
        assertEquals(posse.size(), deputies(level, 7240).size(), "the horn has a cooldown");
        zombie.discard();
        posse.forEach(d -> d.setTarget(null));
        // The posse must stay through 1790 ticks and be gone 20 ticks later, which brackets its
        // 1800-tick ride.
        Launcher.tick(1790);
        assertEquals(posse.size(), deputies(level, 7240).size());
        Launcher.tick(20);
        assertTrue(deputies(level, 7240).isEmpty(), "the posse rides off after 90 s");
    }

    @Test
    void sheriffRecruitsUpToThreeDeputiesForADayAndSneakClickDismisses() {
        Launcher.Game g = TestGame.fresh();
        ServerLevel level = g.level();
        ServerPlayer p = g.player();
        p.teleportTo(7280.5, level.groundY, 2.5);
        LawmanEntity[] d = {deputy(level, 7280.5), deputy(level, 7281.5), deputy(level, 7282.5), deputy(level, 7283.5)};
        LawService.setRank(p, Rank.DEPUTY);
        p.interactOn(d[0], InteractionHand.MAIN_HAND);
        assertEquals("Only a sheriff may call a deputy to ride", told(p));
        assertNull(d[0].getLeader());
        LawService.setRank(p, Rank.SHERIFF);
        // As sheriff, the first three clicks make the player leader, and the fourth is refused
        // because three riders is the limit.
        for (int i = 0; i < 4; i++) {
            p.interactOn(d[i], InteractionHand.MAIN_HAND);
        }
        assertEquals("The deputy rides with you\n".repeat(3) + "You already have 3 riders", told(p));
        assertSame(p, d[2].getLeader());
        assertNull(d[3].getLeader());
        p.setShiftKeyDown(true);
        try {
            p.interactOn(d[0], InteractionHand.MAIN_HAND);
        } finally {
            p.setShiftKeyDown(false);
        }
        assertEquals("Your deputy rides off", told(p));
        assertNull(d[0].getLeader());
        Launcher.tick(101);
        assertTrue(d[0].isRemoved());
        // 1801 ticks after spawning, the unrecruited d[3] is past his leave time, while the
        // recruited d[1] and d[2] stay.
        Launcher.tick(1700);
        assertTrue(d[3].isRemoved(), "an unrecruited deputy leaves at his time");
        assertFalse(d[1].isRemoved() || d[2].isRemoved(), "recruited ones ride for a day");
    }

    @Test
    void lawmenGoAfterHostileMobsAndWantedPlayers() {
        Launcher.Game g = TestGame.fresh();
        ServerLevel level = g.level();
        ServerPlayer p = g.player();
        p.teleportTo(7320.5, level.groundY, 6.5);
        LawmanEntity s = sheriff(level, 7320.5);
        // With only an unwanted player nearby, the sheriff has no target after forty ticks; a
        // zombie six blocks away is then picked up within forty ticks.
        Launcher.tick(40);
        assertNull(s.getTarget());
        Mob zombie = spawn(EntityType.ZOMBIE, level, 7326.5, 0.5);
        Launcher.tick(40);
        assertSame(zombie, s.getTarget());
        zombie.discard();
        // Infamy 4 is the wanted threshold checked in LawmanDataTest, and the sheriff turns on the
        // player once the zombie is gone.
        LawService.set(p, LawService.data(p).withInfamy(4));
        Launcher.tick(40);
        assertSame(p, s.getTarget());
    }
}
