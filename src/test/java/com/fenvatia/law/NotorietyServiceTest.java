/*
 * Drives NotorietyService and FugitiveService through the data LawService stores for a fresh test
 * player, and reads the announcements with LawmanDutiesTest.told.
 */
package com.fenvatia.law;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fenvatia.TestGame;
import com.fenvatia.bounty.Bounty;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** Notoriety rising with an announcement, and notoriety and infamy cooling off day by day. */
class NotorietyServiceTest {
    @Test
    void risingToALevelIsAnnouncedOnce() {
        ServerPlayer p = TestGame.fresh().player();
        // Three adds totalling 15 yield one announcement, so a level is announced when it is
        // crossed, not on every add.
        NotorietyService.add(p, 9);
        NotorietyService.add(p, 1);
        NotorietyService.add(p, 5);
        assertEquals(15, LawService.data(p).notoriety());
        assertEquals("Your name travels: you are now Known", LawmanDutiesTest.told(p));
        NotorietyService.add(p, 10);
        assertEquals("Your name travels: you are now Feared", LawmanDutiesTest.told(p));
    }

    @Test
    void notorietyAndInfamyFallADayAtATimeAndTheForgottenLeaveTheLedger() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        // day is a whole day count at least 60 ahead, so day - 45 stays positive and the game time
        // lands on that day's first tick.
        long day = g.level().getGameTime() / 24000L + 60;
        g.level().setGameTime(day * 24000L);
        LawService.set(p, LawService.data(p).withNotoriety(20).withInfamy(40).withLastDay(day - 45));
        FugitiveService.update(p);
        Launcher.tick(200);
        LawmanData d = LawService.data(p);
        assertEquals(0, d.notoriety());
        // After 45 days infamy fell only from 40 to 10, so one catch-up is capped; notoriety's 20
        // is used up entirely.
        assertEquals(10, d.infamy(), "at most 30 days at once");
        assertEquals(day, d.lastDay());
        Bounty b = FugitiveService.bountyFor(g.server(), p.getUUID());
        assertEquals(2, b.tier(), "a player still wanted has the entry refreshed");
        assertEquals(26, b.reward());

        LawService.set(p, d.withLastDay(day - 7));
        // Seven more days take the remaining 10 infamy to zero, and the bounty entry is dropped
        // with it.
        Launcher.tick(200);
        assertEquals(0, LawService.data(p).infamy());
        assertNull(FugitiveService.bountyFor(g.server(), p.getUUID()));
    }
}
