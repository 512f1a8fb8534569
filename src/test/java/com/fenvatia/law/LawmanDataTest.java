/*
 * Checks LawmanData's copy methods, its derived wanted flag and star, and its two codecs, all
 * starting from the shared SAMPLE value. The with and plus methods are checked for which fields
 * they floor at zero and which they take as given. Both the NBT map codec and the network stream
 * codec must reproduce a value exactly. Saved data with absent keys must fill those fields from
 * DEFAULT.
 */
package com.fenvatia.law;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import org.junit.jupiter.api.Test;

class LawmanDataTest {
    /**
     * The third argument is the closed count, 7, so plusClosed(-5) below gives 2.
     */
    private static final LawmanData SAMPLE = new LawmanData(true, 420, 7, false, 33, 5, 1234L);

    @Test
    void reputationNotorietyAndInfamyAreClampedAtZero() {
        LawmanData d = SAMPLE.withReputation(-5).withNotoriety(-1).withInfamy(-9);
        assertEquals(0, d.reputation());
        assertEquals(0, d.notoriety());
        assertEquals(0, d.infamy());
    }

    @Test
    void closedLastDayAndBadgeReputationAreNotClamped() {
        assertEquals(2, SAMPLE.plusClosed(-5).closed());
        assertEquals(-3L, SAMPLE.withLastDay(-3L).lastDay());
        // withBadge sets reputation as given, so -10 survives, where withReputation(-5) became 0.
        assertEquals(-10, SAMPLE.withBadge(true, -10).reputation());
    }

    @Test
    void changingTheBadgeShowsTheStar() {
        assertTrue(SAMPLE.withDeputized(false).starVisible());
        assertTrue(SAMPLE.withBadge(false, 0).starVisible());
    }

    @Test
    void wantedFromInfamyFourInclusive() {
        assertFalse(SAMPLE.withInfamy(3).isWanted());
        assertTrue(SAMPLE.withInfamy(4).isWanted());
    }

    @Test
    void saveCodecRoundTrips() {
        Tag saved = LawmanData.MAP_CODEC.codec().encodeStart(NbtOps.INSTANCE, SAMPLE).getOrThrow();
        assertEquals(SAMPLE, LawmanData.MAP_CODEC.codec().parse(NbtOps.INSTANCE, saved).getOrThrow());
        assertEquals(LawmanData.DEFAULT, LawmanData.MAP_CODEC.codec()
                .parse(NbtOps.INSTANCE, LawmanData.MAP_CODEC.codec().encodeStart(NbtOps.INSTANCE, LawmanData.DEFAULT).getOrThrow())
                .getOrThrow());
    }

    @Test
    void streamCodecRoundTrips() {
        ByteBuf buf = Unpooled.buffer();
        LawmanData.STREAM_CODEC.encode(buf, SAMPLE);
        assertEquals(SAMPLE, LawmanData.STREAM_CODEC.decode(buf));
        // No bytes may be left over, so decode must read exactly what encode wrote.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void olderDataWithMissingFieldsTakesTheDefaults() {
        // Only two keys are written, and every absent field must take DEFAULT's value.
        CompoundTag old = new CompoundTag();
        old.putBoolean("deputized", true);
        old.putInt("reputation", 80);
        LawmanData d = LawmanData.MAP_CODEC.codec().parse(NbtOps.INSTANCE, old).getOrThrow();
        assertEquals(LawmanData.DEFAULT.withBadge(true, 80), d);
        assertEquals(LawmanData.DEFAULT, LawmanData.MAP_CODEC.codec().parse(NbtOps.INSTANCE, new CompoundTag()).getOrThrow());
    }
}
