/*
 * Checks three rules. Camp spots avoid wet biomes and surface water, and fall back to the first
 * spot tried. The slain-id ledger drops its oldest ids past its cap. The service record keeps only
 * the newest 300 entries.
 */
package com.fenvatia.bounty;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvatia.TestGame;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class BountyRulesTest {
    @Test
    void campsShunWetBiomesAndSurfaceWaterAndElseTakeTheFirstSpotTried() {
        ServerLevel level = TestGame.fresh().level();
        // The level's biome lookup is swapped for the test and put back in finally.
        var biomes = level.biomes;
        BlockPos pond = new BlockPos(1150, 64, 300);
        try {
            // Beach north of z 1000, plains everywhere else.
            level.biomes = p -> p.getZ() > 1000 ? Biome.holder("beach") : Biome.PLAINS;
            assertFalse(CampFinder.isDry(level, new BlockPos(1150, 64, 2000)));
            assertTrue(CampFinder.isDry(level, pond));
            level.setBlockAndUpdate(pond, Blocks.WATER.defaultBlockState());
            assertFalse(CampFinder.isDry(level, pond));
            // With every spot a river, no candidate is dry, so pick must fall back to the first
            // one it tried.
            level.biomes = p -> Biome.holder("river");
            // Replays the first candidate from the same seed: an angle in [0, 2π) and a distance
            // of 100 + nextInt(21), that is 100 to 120, matching the bounds passed to pick.
            RandomSource r = RandomSource.create(3);
            double a = r.nextDouble() * Math.PI * 2;
            int d = 100 + r.nextInt(21);
            BlockPos first = pond.offset((int) Math.round(Math.cos(a) * d), 0, (int) Math.round(Math.sin(a) * d));
            assertEquals(first, CampFinder.pick(level, pond, 100, 120, RandomSource.create(3)));
        } finally {
            level.biomes = biomes;
            level.setBlockAndUpdate(pond, Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void theLedgerForgetsItsOldestIdsPastItsCap() {
        BountyLedger ledger = new BountyLedger();
        // Marks 4097 ids, 0 through 4096.
        for (int i = 0; i <= 4096; i++) ledger.markSlain(new UUID(6, i));
        ledger.markSlain(new UUID(6, 1));
        ledger.markSlain(new UUID(6, 9999));
        assertFalse(ledger.isSlain(new UUID(6, 0)));
        // Re-marking id 1 must not make it newer: 9999 still pushes it out while id 2 stays.
        assertFalse(ledger.isSlain(new UUID(6, 1)));
        assertTrue(ledger.isSlain(new UUID(6, 2)) && ledger.isSlain(new UUID(6, 9999)));
    }

    @Test
    void theServiceRecordKeepsTheNewestThreeHundred() {
        BountyRecords r = BountyRecords.EMPTY;
        // Adds 301 entries for days 1 to 301.
        for (int day = 1; day <= 301; day++) {
            r = r.with(new BountyRecords.Entry(BountyKind.VARMINT, 1, "", "", 0, OutlawTrait.NONE, Bounty.NO_TARGET, 6,
                    java.util.Optional.empty(), false, 6, 12, day));
        }
        assertEquals(300, r.entries().size());
        // Newest first: day 301 leads and day 1 has been dropped.
        assertEquals(301, r.entries().getFirst().day());
        assertEquals(2, r.entries().getLast().day());
    }
}
