/*
 * Persists a capped, insertion-ordered set of bounty ids that have already been served, kept in
 * server data storage. get loads the ledger or creates it. markSlain adds an id and evicts the
 * oldest ids past 4096, while isSlain and forget look up and remove ids. Each change calls
 * setDirty so storage writes it.
 */
package com.fenvatia.bounty;

import com.fenvatia.FenvaTia;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Server-wide memory of bounty ids that have already been served.
 */
public class BountyLedger extends SavedData {

    private static final int MAX_ENTRIES = 4096;

    /**
     * Saved as a plain UUID list in insertion order. Decoding re-adds the ids in that order, so
     * eviction stays oldest-first after a reload, and duplicate ids collapse.
     */
    public static final Codec<BountyLedger> CODEC = UUIDUtil.CODEC.listOf().xmap(
        list -> {
            BountyLedger l = new BountyLedger();
            l.slain.addAll(list);
            return l;
        },
        l -> new ArrayList<>(l.slain)
    );

    public static final SavedDataType<BountyLedger> TYPE = new SavedDataType<>(
        FenvaTia.id("bounty_ledger"),
        BountyLedger::new,
        CODEC
    );

    /**
     * Insertion order makes the iterator's first element the oldest id, which markSlain relies on
     * to evict.
     */
    private final Set<UUID> slain = new LinkedHashSet<>();

    public static BountyLedger get(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    public void markSlain(UUID bountyId) {
        // Marking an id that is already present neither moves it nor marks the data dirty.
        if (slain.add(bountyId)) {
            // Drop the oldest entries once the cap is exceeded.
            while (slain.size() > MAX_ENTRIES) {
                slain.remove(slain.iterator().next());
            }
            setDirty();
        }
    }

    public boolean isSlain(UUID bountyId) {
        return slain.contains(bountyId);
    }

    public void forget(UUID bountyId) {
        if (slain.remove(bountyId)) setDirty();
    }
}
