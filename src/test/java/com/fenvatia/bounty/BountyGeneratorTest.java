/*
 * Checks BountyGenerator and OutlawTrait statistically: each case rolls many times from a fixed
 * seed, so the sets of outcomes it asserts are the same on every run. Together the tests cover
 * tier by slot, trait pools by tier, reward and rep ranges, varmint pay, and whether a seed
 * reproduces the same board.
 */
package com.fenvatia.bounty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import net.minecraft.util.RandomSource;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BountyGeneratorTest {
    /**
     * Enough rolls for every allowed outcome to turn up.
     */
    private static final int ROLLS = 2000;

    @BeforeAll
    static void boot() {
        Launcher.boot();
    }

    private static Set<Integer> tiersRolled(int slot) {
        // The seed depends on the slot, so each slot draws its own stream.
        RandomSource random = RandomSource.create(42L + slot);
        // A TreeSet keeps the rolled tiers sorted, so a failure message lists them in order.
        Set<Integer> tiers = new java.util.TreeSet<>();
        for (int i = 0; i < ROLLS; i++) tiers.add(BountyGenerator.roll(random, slot).tier());
        return tiers;
    }

    @Test
    void laterSlotsRollHarderTiers() {
        assertEquals(Set.of(1), tiersRolled(0));
        // A negative slot rolls like slot 0.
        assertEquals(Set.of(1), tiersRolled(-3));
        assertEquals(Set.of(1, 2), tiersRolled(1));
        assertEquals(Set.of(2, 3), tiersRolled(2));
    }

    @Test
    void tierThreeIsAlwaysAnOutlawWithATrait() {
        RandomSource random = RandomSource.create(7L);
        for (int i = 0; i < ROLLS; i++) {
            Bounty b = BountyGenerator.roll(random, 2);
            if (b.tier() == 3) {
                assertEquals(BountyKind.OUTLAW, b.kind());
                // Tier-3 outlaws must have a trait, and COWARD is never one of them.
                assertNotEquals(OutlawTrait.NONE, b.trait());
                assertNotEquals(OutlawTrait.COWARD, b.trait());
            }
        }
    }

    @Test
    void traitPoolsDependOnTier() {
        RandomSource random = RandomSource.create(11L);
        Set<OutlawTrait> tier1 = EnumSet.noneOf(OutlawTrait.class), tier3 = EnumSet.noneOf(OutlawTrait.class);
        for (int i = 0; i < ROLLS; i++) {
            tier1.add(OutlawTrait.roll(random, 1));
            tier3.add(OutlawTrait.roll(random, 3));
        }
        // Tier 1 can roll every trait, NONE included, except QUICK_DRAW.
        assertEquals(EnumSet.complementOf(EnumSet.of(OutlawTrait.QUICK_DRAW)), tier1);
        // Tier 3 can roll every trait except NONE and COWARD.
        assertEquals(EnumSet.complementOf(EnumSet.of(OutlawTrait.NONE, OutlawTrait.COWARD)), tier3);
    }

    @Test
    void outlawRewardIsTheTierRangeScaledByTheTrait() {
        RandomSource random = RandomSource.create(3L);
        // Base reward range per tier with its fixed rep. A 1.5 multiplier on tier 2 allows 12 to
        // 18.
        int[][] ranges = {{4, 6}, {8, 12}, {16, 24}};
        int[] reps = {20, 35, 60};
        for (int tier = 1; tier <= 3; tier++) {
            for (int i = 0; i < ROLLS / 4; i++) {
                Bounty b = BountyGenerator.rollOutlaw(random, tier);
                double m = b.trait().rewardMultiplier;
                // The bounds are rounded after scaling, the same way a scaled reward comes out
                // whole.
                assertTrue(b.reward() >= Math.round(ranges[tier - 1][0] * m) && b.reward() <= Math.round(ranges[tier - 1][1] * m), b.toString());
                assertEquals(reps[tier - 1], b.rep());
                // The skin index must lie in [0, SKINS).
                assertTrue(b.skin() >= 0 && b.skin() < BountyGenerator.SKINS);
            }
        }
    }

    @Test
    void varmintContractsPayAtLeastOneForTheirTier() {
        RandomSource random = RandomSource.create(5L);
        for (int i = 0; i < ROLLS / 4; i++) {
            Bounty b = BountyGenerator.rollVarmint(random, 2);
            VarmintTarget v = VarmintTarget.byId(b.target());
            assertEquals(BountyKind.VARMINT, b.kind());
            assertEquals(2, v.tier());
            assertTrue(b.count() >= v.minCount() && b.count() <= v.maxCount());
            // Reward is the count times emeralds per head, rounded and at least 1. With 0.2 per
            // head, 2 heads is 0.4, which rounds to 0 and is raised to 1.
            assertEquals(Math.max(1, (int) Math.round(b.count() * v.emeraldsPerHead())), b.reward());
            assertEquals(b.count() * v.repPerHead(), b.rep());
        }
        // Asking rollVarmint for tier 3 yields an outlaw.
        assertEquals(BountyKind.OUTLAW, BountyGenerator.rollVarmint(random, 3).kind());
    }

    @Test
    void theSameSeedRollsTheSameBoard() {
        assertEquals(board(99L), board(99L));
    }

    private static List<String> board(long seed) {
        RandomSource random = RandomSource.create(seed);
        // Thirty rolls cycling through slots 0, 1 and 2. Each id is replaced by "id" so the
        // comparison ignores it.
        return java.util.stream.IntStream.range(0, 30).mapToObj(i -> BountyGenerator.roll(random, i % 3))
                .map(b -> b.toString().replace(b.id().toString(), "id")).toList();
    }
}
