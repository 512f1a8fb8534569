/*
 * Keeps a player's closed contracts as a data attachment, newest entry first. add copies a Bounty
 * together with its outcome (alive, paid, rep, day) into an Entry. It then replaces the attachment
 * with the record returned by with, which puts the entry at the front and trims the list to MAX.
 * Records are immutable, so each addition builds a new list. MAP_CODEC persists the record, and
 * STREAM_CODEC reuses it for network transfer.
 */
package com.fenvatia.bounty;

import com.fenvatia.registry.ModAttachments;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * A lawman's service record: every mark they closed, and how, newest first.
 *
 * <p>Stored on the player through a data attachment.
 */
public record BountyRecords(List<Entry> entries) {

    /** Entries beyond this count are dropped, oldest first. */
    public static final int MAX = 300;

    /**
     * Shared instance with an unmodifiable empty list.
     */
    public static final BountyRecords EMPTY = new BountyRecords(List.of());

    /**
     * One closed contract.
     *
     * <p>Carries a snapshot of the bounty itself — kind, tier, skin, trait, target,
     * count — alongside the outcome.
     */
    public record Entry(BountyKind kind, int tier, String name, String nickname, int skin,
                        OutlawTrait trait, Identifier target, int count, Optional<UUID> fugitive,
                        boolean alive, int paid, int rep, long day) {

        /**
         * Only kind and tier are required. A missing alive reads as false, and missing paid, rep,
         * day or count read as 0.
         */
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
            BountyKind.CODEC.fieldOf("kind").forGetter(Entry::kind),
            Codec.INT.fieldOf("tier").forGetter(Entry::tier),
            Codec.STRING.optionalFieldOf("name", "").forGetter(Entry::name),
            Codec.STRING.optionalFieldOf("nickname", "").forGetter(Entry::nickname),
            Codec.INT.optionalFieldOf("skin", 0).forGetter(Entry::skin),
            OutlawTrait.CODEC.optionalFieldOf("trait", OutlawTrait.NONE).forGetter(Entry::trait),
            Identifier.CODEC.optionalFieldOf("target", Bounty.NO_TARGET).forGetter(Entry::target),
            Codec.INT.optionalFieldOf("count", 0).forGetter(Entry::count),
            UUIDUtil.CODEC.optionalFieldOf("fugitive").forGetter(Entry::fugitive),
            Codec.BOOL.optionalFieldOf("alive", false).forGetter(Entry::alive),
            Codec.INT.optionalFieldOf("paid", 0).forGetter(Entry::paid),
            Codec.INT.optionalFieldOf("rep", 0).forGetter(Entry::rep),
            Codec.LONG.optionalFieldOf("day", 0L).forGetter(Entry::day)
        ).apply(i, Entry::new));

        public boolean isBandit()  { return kind == BountyKind.OUTLAW; }
        public boolean isFugitive() { return kind == BountyKind.FUGITIVE; }
        public boolean isVarmint() { return kind == BountyKind.VARMINT; }

        /**
         * Unlike Bounty.displayName, this quotes a non-empty nickname whatever the kind.
         */
        public String displayName() {
            return nickname.isEmpty() ? name : "“" + nickname + "” " + name;
        }
    }

    /**
     * A missing entries field decodes to an empty record.
     */
    public static final MapCodec<BountyRecords> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
        Entry.CODEC.listOf().optionalFieldOf("entries", List.of()).forGetter(BountyRecords::entries)
    ).apply(i, BountyRecords::new));

    public static final StreamCodec<ByteBuf, BountyRecords> STREAM_CODEC =
        ByteBufCodecs.fromCodec(MAP_CODEC.codec());

    /** Newest first, trimmed to {@link #MAX}. */
    public BountyRecords with(Entry e) {
        // Sized for one more entry, with the new entry placed at index 0 so the list stays newest
        // first.
        List<Entry> list = new ArrayList<>(entries.size() + 1);
        list.add(e);
        list.addAll(entries);
        while (list.size() > MAX) list.removeLast();
        // At 300 entries, one addition makes 301 and the last (oldest) is dropped to get back to
        // 300. List.copyOf makes the stored list unmodifiable.
        return new BountyRecords(List.copyOf(list));
    }

    /** Write a contract into a lawman's record. */
    public static void add(ServerPlayer player, Bounty b, boolean alive, int paid, int rep, long day) {
        Entry e = new Entry(b.kind(), b.tier(), b.name(), b.nickname(), b.skin(), b.trait(),
            b.target(), b.count(), b.fugitive(), alive, paid, rep, day);
        // Read, prepend and write back: setData replaces the whole record, so this step is what
        // stores the entry.
        player.setData(ModAttachments.BOUNTY_RECORDS,
            player.getData(ModAttachments.BOUNTY_RECORDS).with(e));
    }
}
