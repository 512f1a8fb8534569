/*
 * Checks how Rank.forReputation and LawmanData.rank turn a badge and a reputation into a rank,
 * under thresholds that each test writes into DoaConfig.
 */
package com.fenvatia.law;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvatia.DoaConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RankTest {
    /**
     * These writes change shared config values, so restoreDefaults puts the defaults back after
     * every test.
     */
    private static void thresholds(int sheriff, int marshal) {
        DoaConfig.SHERIFF_REP.set(sheriff);
        DoaConfig.MARSHAL_REP.set(marshal);
    }

    @AfterEach
    void restoreDefaults() {
        thresholds(DoaConfig.SHERIFF_REP.getDefault(), DoaConfig.MARSHAL_REP.getDefault());
    }

    @Test
    void withoutTheBadgeReputationEarnsNoRank() {
        thresholds(100, 300);
        assertEquals(Rank.NONE, Rank.forReputation(false, 0));
        assertEquals(Rank.NONE, Rank.forReputation(false, 10_000));
        // The first constructor argument is the badge; false gives NONE even at 10,000 reputation.
        assertEquals(Rank.NONE, new LawmanData(false, 10_000, 0, true, 0, 0, 0L).rank());
    }

    @Test
    void deputyIsPromotedAtTheConfiguredThresholds() {
        thresholds(100, 300);
        assertEquals(Rank.DEPUTY, Rank.forReputation(true, 0));
        assertEquals(Rank.DEPUTY, Rank.forReputation(true, 99));
        assertEquals(Rank.SHERIFF, Rank.forReputation(true, 100));
        assertEquals(Rank.SHERIFF, Rank.forReputation(true, 299));
        assertEquals(Rank.MARSHAL, Rank.forReputation(true, 300));
        assertEquals(Rank.MARSHAL, LawmanData.DEFAULT.withBadge(true, 300).rank());
    }

    @Test
    void marshalThresholdIsKeptAboveTheSheriffs() {
        // A marshal threshold of 50, or one equal to the sheriff's 100, is lifted to 101, one
        // above the sheriff's.
        thresholds(100, 50);
        assertEquals(101, Rank.MARSHAL.threshold());
        assertEquals(Rank.SHERIFF, Rank.forReputation(true, 100));
        assertEquals(Rank.MARSHAL, Rank.forReputation(true, 101));
        thresholds(100, 100);
        assertEquals(101, Rank.MARSHAL.threshold());
    }
}
