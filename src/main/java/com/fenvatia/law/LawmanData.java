/*
 * An immutable bundle of a player's law standing: badge, reputation, closed cases, star flag,
 * notoriety, infamy and a stored day value. Each with/plus method returns a new copy with one
 * field changed. withReputation, withNotoriety and withInfamy clamp at zero, while plusClosed and
 * withLastDay store what they are given. MAP_CODEC handles saving and STREAM_CODEC handles the
 * network, both covering all seven fields.
 */
package com.fenvatia.law;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Everything public standing needs, packed into one attachment so there's exactly
 * one thing to save and one thing to sync.
 */
public record LawmanData(
        boolean deputized,
        int reputation,
        int closed,
        boolean starVisible,
        int notoriety,
        int infamy,
        long lastDay
) {
    /**
     * The star starts visible, which matches the star_visible default in MAP_CODEC, so a fresh
     * player and an empty saved tag agree.
     */
    public static final LawmanData DEFAULT = new LawmanData(false, 0, 0, true, 0, 0, 0L);

    /** Infamy at which a player becomes wanted. */
    public static final int WANTED_AT = 4;

    public Rank rank() {
        return Rank.forReputation(deputized, reputation);
    }

    /**
     * For example, a single MURDER crime adds 4 infamy, which alone reaches WANTED_AT.
     */
    public boolean isWanted() {
        return infamy >= WANTED_AT;
    }

    public Notoriety notorietyLevel() {
        return Notoriety.of(notoriety);
    }

    /**
     * Also forces the star visible, so gaining or losing the badge resets any hidden star.
     */
    public LawmanData withDeputized(boolean value) {
        return new LawmanData(value, reputation, closed, true, notoriety, infamy, lastDay);
    }

    public LawmanData withReputation(int value) {
        return new LawmanData(deputized, Math.max(0, value), closed, starVisible, notoriety, infamy, lastDay);
    }

    /**
     * Unclamped, so a negative amount can lower closed below zero.
     */
    public LawmanData plusClosed(int amount) {
        return new LawmanData(deputized, reputation, closed + amount, starVisible, notoriety, infamy, lastDay);
    }

    public LawmanData withStarVisible(boolean value) {
        return new LawmanData(deputized, reputation, closed, value, notoriety, infamy, lastDay);
    }

    public LawmanData withNotoriety(int value) {
        return new LawmanData(deputized, reputation, closed, starVisible, Math.max(0, value), infamy, lastDay);
    }

    public LawmanData withInfamy(int value) {
        return new LawmanData(deputized, reputation, closed, starVisible, notoriety, Math.max(0, value), lastDay);
    }

    public LawmanData withLastDay(long value) {
        return new LawmanData(deputized, reputation, closed, starVisible, notoriety, infamy, value);
    }

    /** Badge set/clear: sets the badge and reputation and shows the star, keeping the rest. */
    public LawmanData withBadge(boolean deputized, int reputation) {
        // Unlike withReputation, the reputation passed here is stored as given, without the zero
        // clamp.
        return new LawmanData(deputized, reputation, closed, true, notoriety, infamy, lastDay);
    }

    /**
     * Every key is optional with the same default as DEFAULT, so a tag missing any or all of them
     * decodes to those values.
     */
    public static final MapCodec<LawmanData> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.BOOL.optionalFieldOf("deputized", false).forGetter(LawmanData::deputized),
            Codec.INT.optionalFieldOf("reputation", 0).forGetter(LawmanData::reputation),
            Codec.INT.optionalFieldOf("closed", 0).forGetter(LawmanData::closed),
            Codec.BOOL.optionalFieldOf("star_visible", true).forGetter(LawmanData::starVisible),
            Codec.INT.optionalFieldOf("notoriety", 0).forGetter(LawmanData::notoriety),
            Codec.INT.optionalFieldOf("infamy", 0).forGetter(LawmanData::infamy),
            Codec.LONG.optionalFieldOf("last_day", 0L).forGetter(LawmanData::lastDay)
    ).apply(i, LawmanData::new));

    /**
     * The codecs are given to the constructor positionally, so their order must match the record's
     * component order exactly; reordering one side without the other would mix up fields on the
     * client.
     */
    public static final StreamCodec<ByteBuf, LawmanData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, LawmanData::deputized,
            ByteBufCodecs.VAR_INT, LawmanData::reputation,
            ByteBufCodecs.VAR_INT, LawmanData::closed,
            ByteBufCodecs.BOOL, LawmanData::starVisible,
            ByteBufCodecs.VAR_INT, LawmanData::notoriety,
            ByteBufCodecs.VAR_INT, LawmanData::infamy,
            ByteBufCodecs.VAR_LONG, LawmanData::lastDay,
            LawmanData::new);
}
