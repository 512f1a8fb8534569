/*
 * Tests a duel between a badged player and a Quick Draw outlaw. The outlaw calls the player out,
 * three bells toll, a hush follows, then "DRAW!", and what the player does decides the outcome.
 * setUp gives every test a fresh game with the player in survival, holding a six-shooter, badged
 * at reputation 100 and with both duel advancements revoked. The private helpers build on one
 * another: calledOut spawns the challenger, toDraw waits for the draw call, fire uses the held
 * gun, and win chains them with an aimed shot. Results are read back from the player's received
 * messages, law data, advancements and the outlaw's own state.
 */
package com.fenvatia.duel;

import static com.fenvatia.duel.Duels.said;
import static com.fenvatia.TestGame.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.TestGame;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.law.LawService;
import com.fenvatia.law.LawmanData;
import com.fenvatia.registry.ModAttachments;
import com.fenvatia.registry.ModItems;
import io.redspace.irons_artifice.registry.ItemRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DuelTest {
    /**
     * The player stands at (X, 0.5) and the outlaw spawns at (X, 10.5), so they are ten blocks
     * apart on the same line.
     */
    private static final double X = 9200.5;
    private Launcher.Game g;
    private ServerPlayer p;
    private ServerLevel level;
    /**
     * Holds the current challenger so that calledOut can discard the previous one; tests that duel
     * several times depend on this.
     */
    private OutlawEntity o;

    @BeforeEach
    void setUp() {
        g = TestGame.fresh();
        p = g.player();
        level = g.level();
        // Ends any duel still attached to the player, so each test starts outside one.
        DuelService.endFor(p);
        p.setGameMode(GameType.SURVIVAL);
        p.teleportTo(X, level.groundY, 0.5);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.SIX_SHOOTER.get()));
        // Reputation 100 is the baseline for later checks: 110 after a win, and 75 and then 50
        // after two disgraces.
        LawService.set(p, LawmanData.DEFAULT.withBadge(true, 100));
        // Revoked here so that granted checks only see grants made during this test.
        Duels.revoke(p, "fastest_gun");
        Duels.revoke(p, "no_honor");
    }

    /** A Quick Draw outlaw ten blocks south calls the player out. */
    private OutlawEntity calledOut() {
        // Only one challenger exists at a time, and full health is restored because the later
        // checks compare against getMaxHealth() - 9.
        if (o != null) o.discard();
        p.setHealth(p.getMaxHealth());
        o = Duels.outlaw(level, 1, OutlawTrait.QUICK_DRAW, X, 10.5);
        tickUntil(25, () -> DuelService.inDuel(p));
        assertTrue(DuelService.inDuel(p) && o.inDuel());
        return o;
    }

    private void toDraw() {
        // The earlier count is taken first because the message list keeps old lines; win may run
        // twice in one test, so the wait is for exactly one more "DRAW!".
        long draws = said(p, "DRAW!");
        tickUntil(200, () -> said(p, "DRAW!") > draws);
        assertEquals(draws + 1, said(p, "DRAW!"));
    }

    private void fire() {
        p.getMainHandItem().use(level, p, InteractionHand.MAIN_HAND);
    }

    private void win() {
        calledOut();
        toDraw();
        // Aims 0.45 blocks below the outlaw's eye position before firing.
        Duels.lookAt(p, o.getEyePosition().subtract(0, 0.45, 0));
        fire();
    }

    @Test
    void theOutlawCallsOutADeputyTollsThreeBellsHushesAndDraws() {
        calledOut();
        assertNull(o.getTarget());
        assertEquals(1, said(p, "Showdown"));
        assertEquals(1, said(p, "An outlaw calls you out"));
        // The returned value counts the ticks waited: the first bell comes 51 ticks after the
        // call-out, and each later bell comes 20 ticks after the one before.
        assertEquals(51, tickUntil(80, () -> said(p, "●○○") > 0));
        assertEquals(20, tickUntil(40, () -> said(p, "●●○") > 0));
        assertEquals(20, tickUntil(40, () -> said(p, "●●●") > 0));
        assertEquals(1, said(p, "Steady..."));
        // The hush length is not fixed, so only the range of 20 to 69 ticks is checked.
        int hush = tickUntil(80, () -> said(p, "DRAW!") > 0);
        assertTrue(hush >= 20 && hush < 70, "hush of " + hush);
        assertTrue(o.isAggressive());
        assertTrue(DuelService.inDuel(p));
    }

    @Test
    void aShotAtTheOutlawAfterTheDrawWins() {
        win();
        assertFalse(DuelService.inDuel(p));
        assertTrue(o.isSurrendered());
        assertFalse(o.inDuel());
        // The outlaw is left at 12% of max health and has surrendered.
        assertEquals(o.getMaxHealth() * 0.12f, o.getHealth(), 1e-4); // the winning bullet itself is spared
        LawmanData d = LawService.data(p);
        // A win moves reputation from 100 to 110 and leaves notoriety at 2.
        assertEquals(110, d.reputation());
        assertEquals(2, d.notoriety());
        assertTrue(Duels.granted(p, "fastest_gun"));
        assertEquals(1, said(p, "Fastest Gun"));
        float hp = p.getHealth();
        // Twenty more ticks with unchanged player health show that the beaten outlaw does not
        // shoot back.
        Launcher.tick(20);
        assertEquals(hp, p.getHealth());
    }

    @Test
    void anOutlawBeatenToTheDrawIsSparedFor15Ticks() {
        win();
        DamageSource hit = p.damageSources().playerAttack(p);
        float hp = o.getHealth();
        // After 15 ticks a player hit is still refused and health is unchanged; one more tick, the
        // 16th, and the same hit lands.
        Launcher.tick(15);
        assertFalse(o.hurtServer(level, hit, 1));
        assertEquals(hp, o.getHealth());
        Launcher.tick(1);
        assertTrue(o.hurtServer(level, hit, 1));
        assertTrue(o.getHealth() < hp);
    }

    @Test
    void theStrangersHatIsGivenForTheFirstDuelWonOnly() {
        win();
        // The second win also says "Fastest Gun", but the hat counts only once: stacks are summed
        // over every inventory slot and must total 1.
        win();
        assertEquals(2, said(p, "Fastest Gun"));
        assertTrue(p.getData(ModAttachments.HAT_GIVEN));
        assertEquals(1, said(p, "A stranger left you his hat"));
        int hats = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).is(ModItems.STRANGERS_HAT.get())) hats += p.getInventory().getItem(i).getCount();
        }
        assertEquals(1, hats);
    }

    @Test
    void aShotOrAHitBeforeTheDrawIsADisgrace() {
        calledOut();
        // Firing before the draw ends the duel, costs 25 reputation (100 to 75), grants no_honor,
        // and the outlaw fires at once for 9 and targets the player.
        fire();
        assertFalse(DuelService.inDuel(p));
        assertEquals(75, LawService.data(p).reputation());
        assertTrue(Duels.granted(p, "no_honor"));
        assertEquals(1, said(p, "no honor"));
        assertEquals(p.getMaxHealth() - 9, p.getHealth(), 1e-4); // the outlaw fires at once
        assertSame(p, o.getTarget());

        calledOut();
        // A melee hit before the draw is punished the same way: reputation 75 to 50, and
        // calledOut's health reset makes the -9 the second shot alone.
        p.attack(o);
        assertFalse(DuelService.inDuel(p));
        assertEquals(50, LawService.data(p).reputation());
        assertEquals(2, said(p, "no honor"));
        assertEquals(p.getMaxHealth() - 9, p.getHealth(), 1e-4);
    }

    @Test
    void tooSlowMissedOrWalkedAwayLoses() {
        calledOut();
        toDraw();
        // Not firing after the draw brings "Too slow" within 20 ticks, with a 9-point hit and the
        // outlaw targeting the player.
        assertTrue(tickUntil(20, () -> said(p, "Too slow") > 0) < 20);
        assertEquals(p.getMaxHealth() - 9, p.getHealth(), 1e-4);
        assertSame(p, o.getTarget());

        calledOut();
        toDraw();
        // Yaw 90 turns the player off the line to the outlaw; the miss alone leaves the duel
        // running until the outlaw's own shot lands.
        p.setYRot(90); // looking away
        fire();
        assertTrue(DuelService.inDuel(p));
        assertTrue(tickUntil(20, () -> said(p, "You missed, and he didn't") > 0) < 20);
        assertEquals(p.getMaxHealth() - 9, p.getHealth(), 1e-4);

        calledOut();
        // Stepping 5 blocks east forfeits within a single tick, and the outlaw turns on the
        // player.
        p.teleportTo(X + 5, level.groundY, 0.5);
        Launcher.tick(1);
        assertEquals(1, said(p, "You walked away"));
        assertFalse(DuelService.inDuel(p));
        assertSame(p, o.getTarget());
    }

    @Test
    void logoutAndServerStopEndTheDuelQuietly() {
        calledOut();
        // The message count is taken before the event, so the equality check proves that logout
        // and server stop send the player nothing.
        int told = p.received.size();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        assertFalse(DuelService.inDuel(p));
        assertFalse(o.inDuel());
        assertNull(o.getTarget());
        assertEquals(told, p.received.size());

        calledOut();
        told = p.received.size();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(g.server()));
        assertFalse(DuelService.inDuel(p));
        assertEquals(told, p.received.size());
    }
}
