/*
 * Persists the active player-targeted contracts as a map from the marked player's UUID to their
 * Bounty, in insertion order. get(server) loads or creates the ledger. The per-player get, put and
 * remove methods work by player id, while isActive scans the bounties for a bounty id. put always
 * marks the data dirty, but remove does so only when an entry was removed. Each player holds at
 * most one contract, since put replaces any earlier one.
 */
package com.fenvatia.bounty;

import com.fenvatia.FenvaTia;
import com.mojang.serialization.Codec;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

/**
 * The server's memory of active targeted contracts, keyed by the marked player.
 */
public class FugitiveLedger extends SavedData {

    /**
     * Saved as a map with string UUID keys and full Bounty values. Decoding copies the map in, and
     * encoding passes out the live map.
     */
    public static final Codec<FugitiveLedger> CODEC = Codec.unboundedMap(
            UUIDUtil.STRING_CODEC, Bounty.CODEC)
        .xmap(
            map -> {
                FugitiveLedger l = new FugitiveLedger();
                l.wanted.putAll(map);
                return l;
            },
            l -> l.wanted
        );

    public static final SavedDataType<FugitiveLedger> TYPE = new SavedDataType<>(
        FenvaTia.id("fugitives"),
        FugitiveLedger::new,
        CODEC
    );

    private final Map<UUID, Bounty> wanted = new LinkedHashMap<>();

    public static FugitiveLedger get(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    @Nullable
    public Bounty get(UUID player) {
        return wanted.get(player);
    }

    public Collection<Bounty> all() {
        // A live view of the stored bounties, in insertion order.
        return wanted.values();
    }

    /** Whether a contract with this bounty id is currently held. */
    public boolean isActive(UUID bountyId) {
        // A linear scan, so its cost grows with the number of held contracts.
        for (Bounty b : wanted.values()) {
            if (b.id().equals(bountyId)) return true;
        }
        return false;
    }

    public void put(UUID player, Bounty bounty) {
        // Replaces any contract already held against this player.
        wanted.put(player, bounty);
        setDirty();
    }

    @Nullable
    public Bounty remove(UUID player) {
        Bounty b = wanted.remove(player);
        if (b != null) setDirty();
        return b;
    }
}
