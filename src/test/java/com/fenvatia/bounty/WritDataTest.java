/*
 * Checks how a writ on a bounty decides it is ready, how its progress and status move, what
 * relocating an outlaw resets, and that its NBT codec round-trips and supplies defaults. A kill
 * order becomes ready when progress reaches its count, while an outlaw writ becomes ready only
 * through its status. Each test builds a base writ with `writ` and then derives new writs with
 * `withProgress`, `withSpawned` or `relocated` before asserting on the result.
 */
package com.fenvatia.bounty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.bounty.WritData.Status;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class WritDataTest {
    private static final UUID OWNER = new UUID(1, 2);
    /**
     * A varmint kill order whose count the tests treat as 6, so progress 5 is short and 6
     * completes it.
     */
    private static final Bounty KILL_ORDER = new Bounty(new UUID(3, 4), BountyKind.VARMINT, 1, "", "", 0,
            Identifier.withDefaultNamespace("zombie"), 6, 6, 12);
    /**
     * An outlaw bounty with no varmint target, so its readiness can only come from status.
     */
    private static final Bounty OUTLAW = new Bounty(new UUID(5, 6), BountyKind.OUTLAW, 2, "Silas Crane", "Dusty", 3,
            Bounty.NO_TARGET, 0, 10, 35);

    private static WritData writ(Bounty b, int progress, Status status) {
        return new WritData(b, OWNER, "Player", progress, status, Optional.empty(), Optional.empty(), false, Optional.empty());
    }

    @Test
    void killOrderIsReadyOnceProgressReachesTheCount() {
        assertFalse(writ(KILL_ORDER, 5, Status.ACTIVE).isReady());
        assertTrue(writ(KILL_ORDER, 6, Status.ACTIVE).isReady());
    }

    @Test
    void outlawWritIsReadyOnlyWhenSlainOrCleared() {
        // Progress 99 is far past any count, yet the outlaw writ stays unready while ACTIVE, which
        // shows that progress is ignored for outlaws.
        assertFalse(writ(OUTLAW, 99, Status.ACTIVE).isReady());
        assertTrue(writ(OUTLAW, 0, Status.SLAIN).isReady());
        assertTrue(writ(OUTLAW, 0, Status.CLEARED).isReady());
    }

    @Test
    void failedIsNeverReady() {
        // FAILED wins over a full count of 6 for a kill order as well as for an outlaw.
        assertFalse(writ(KILL_ORDER, 6, Status.FAILED).isReady());
        assertFalse(writ(OUTLAW, 0, Status.FAILED).isReady());
    }

    @Test
    void progressIsCappedAtTheCountAndClearsAKillOrder() {
        // Asking for 9 clamps progress to the count of 6, and reaching the count switches status
        // to CLEARED in the same call.
        WritData w = writ(KILL_ORDER, 0, Status.ACTIVE).withProgress(9);
        assertEquals(6, w.progress());
        assertEquals(Status.CLEARED, w.status());
        assertEquals(Status.ACTIVE, writ(KILL_ORDER, 0, Status.ACTIVE).withProgress(5).status());
    }

    @Test
    void progressLeavesFailedAndOutlawStatusesAlone() {
        // A FAILED kill order is not revived to CLEARED even when progress reaches the count.
        assertEquals(Status.FAILED, writ(KILL_ORDER, 0, Status.FAILED).withProgress(6).status());
        // Progress on an outlaw writ leaves its status ACTIVE, since only slaying or clearing
        // changes it.
        assertEquals(Status.ACTIVE, writ(OUTLAW, 0, Status.ACTIVE).withProgress(3).status());
    }

    @Test
    void relocatingCountsAnEscapeAndForgetsTheSpawn() {
        GlobalPos camp = GlobalPos.of(Level.OVERWORLD, new BlockPos(300, 70, -40));
        GlobalPos hint = GlobalPos.of(Level.OVERWORLD, new BlockPos(320, 70, -20));
        // Marks an outlaw as spawned, then relocates it: the escape counter goes from 0 to 1,
        // while the spawned flag and the outlaw's id are cleared and the new camp and hint are
        // stored.
        WritData w = writ(OUTLAW, 0, Status.ACTIVE).withSpawned(new UUID(7, 8)).relocated(camp, hint);
        assertEquals(1, w.escapes());
        assertFalse(w.spawned());
        assertEquals(Optional.empty(), w.outlaw());
        assertEquals(Optional.of(camp), w.camp());
        assertEquals(Optional.of(hint), w.hint());
    }

    @Test
    void codecRoundTripsAndFillsMissingFieldsWithDefaults() {
        WritData full = writ(OUTLAW, 0, Status.SLAIN).withSpawned(new UUID(7, 8))
                .relocated(GlobalPos.of(Level.OVERWORLD, BlockPos.ZERO), GlobalPos.of(Level.OVERWORLD, new BlockPos(1, 2, 3)));
        // This writ has every optional set, so the equality check after parsing covers each field.
        Tag saved = WritData.CODEC.encodeStart(NbtOps.INSTANCE, full).getOrThrow();
        assertEquals(full, WritData.CODEC.parse(NbtOps.INSTANCE, saved).getOrThrow());

        // The cast depends on the codec encoding a writ as an NBT compound, so keys can be removed
        // one by one below.
        CompoundTag old = (CompoundTag) WritData.CODEC.encodeStart(NbtOps.INSTANCE, writ(KILL_ORDER, 3, Status.CLEARED)).getOrThrow();
        // Removing these keys imitates a save that lacks them; parsing must still succeed.
        for (String optional : new String[] {"owner_name", "progress", "status", "spawned", "escapes"}) old.remove(optional);
        WritData loaded = WritData.CODEC.parse(NbtOps.INSTANCE, old).getOrThrow();
        // Only the bounty and owner survive. Name, progress, status and spawned fall back to "",
        // 0, ACTIVE and false, so the CLEARED status and progress 3 are lost.
        assertEquals(new WritData(KILL_ORDER, OWNER, "", 0, Status.ACTIVE, Optional.empty(), Optional.empty(), false, Optional.empty()), loaded);
    }
}
