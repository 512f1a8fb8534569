package com.fenvatia.block;

import com.fenvatia.FenvaTia;
import com.fenvatia.DoaConfig;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.BountyGenerator;
import com.fenvatia.bounty.FugitiveLedger;
import com.fenvatia.registry.ModBlockEntities;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * The board is the bounty store: its slots hold the active bounties (server truth), rendered by the
 * board BER. Slots hold generated contracts, and fugitive bounties from {@link FugitiveLedger} are
 * posted into them as well.
 */
public class BountyBoardBlockEntity extends BlockEntity {
    /** Block event for the denied poster's shake animation (param = slot). */
    public static final int EVENT_DENY = 1;
    /** Block event for the cash-in animation. */
    public static final int EVENT_CASH_IN = 2;

    /**
     * A null entry is an empty slot.
     */
    private final Bounty[] slots = new Bounty[BoardLayout.SLOTS];
    /**
     * The game tick from which an empty slot may refill; 0 means at once.
     */
    private final long[] refillAt = new long[BoardLayout.SLOTS];
    /**
     * Stays false until the first client load, so the initial chunk data plays no animations.
     */
    private boolean clientSynced;

    /** Client-only animation timelines (world time the event happened; -1000 = long ago). */
    public final float[] arriveTime = {-1000f, -1000f, -1000f};
    public final float[] tearTime = {-1000f, -1000f, -1000f};
    /** The bounty that was just removed from each slot, so it can still be drawn. */
    public final Bounty[] torn = new Bounty[BoardLayout.SLOTS];
    public final float[] shakeTime = {-1000f, -1000f, -1000f};
    /** Client-side per-slot focus amount. */
    public final float[] focus = new float[BoardLayout.SLOTS];
    public float cashInTime = -1000f;
    /** Client-side time of the last animation update. */
    public float lastAnimTime = -1f;

    public BountyBoardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOUNTY_BOARD.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BountyBoardBlockEntity be) {
        // Refill runs every 20 ticks and fugitive reconciling every 100. On a multiple of 100 the
        // refill runs first, so fugitives may then replace fresh contracts.
        if (level.getGameTime() % 20 == 0) {
            be.fillEmptySlots(false);
        }
        if (level.getGameTime() % 100 == 0 && level.getServer() != null) {
            be.postFugitives(FugitiveLedger.get(level.getServer()).all());
        }
    }

    /**
     * Reconcile posted fugitive bounties with the ledger: ones no longer wanted are taken down,
     * changed ones are refreshed, and new ones are posted while at most two slots hold fugitives.
     */
    public void postFugitives(Collection<Bounty> wanted) {
        if (level == null) {
            return;
        }
        boolean changed = false;
        java.util.Map<java.util.UUID, Bounty> byId = new java.util.HashMap<>();
        for (Bounty b : wanted) {
            // Duplicate ids keep the last entry.
            byId.put(b.id(), b);
        }
        int posted = 0;
        for (int i = 0; i < slots.length; i++) {
            Bounty b = slots[i];
            if (b != null && b.isFugitive()) {
                // Removing matched ids leaves byId holding only fugitives not yet posted.
                Bounty current = byId.remove(b.id());
                if (current == null) {
                    slots[i] = null;
                    // delay the refill of the freed slot
                    refillAt[i] = level.getGameTime() + 200;
                    changed = true;
                } else {
                    posted++;
                    // Rewrites and syncs only when the ledger entry actually differs.
                    if (!current.equals(b)) {
                        slots[i] = current;
                        changed = true;
                    }
                }
            }
        }
        for (Bounty b : byId.values()) {
            // The cap counts fugitives already posted, so at most two slots ever take new ones.
            if (posted >= 2) {
                break;
            }
            int slot = -1;
            for (int i = slots.length - 1; i >= 0; i--) {
                if (slots[i] == null) {
                    slot = i; // rightmost empty slot
                    break;
                }
            }
            // This is reached only with no empty slot, so every entry is non-null. It picks the
            // leftmost non-fugitive.
            for (int i = 0; slot < 0 && i < slots.length; i++) {
                if (!slots[i].isFugitive()) {
                    slot = i; // otherwise replace a slot not holding a fugitive
                }
            }
            if (slot < 0) {
                break; // the whole board is wanted posters
            }
            slots[slot] = b;
            arriveTime[slot] = -1000f;
            posted++;
            changed = true;
        }
        if (changed) {
            setChanged();
            sync();
        }
    }

    public @Nullable Bounty get(int slot) {
        // Out-of-range slots read as empty.
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    public long refillAt(int slot) {
        return refillAt[slot];
    }

    public Direction facing() {
        return getBlockState().getValue(BountyBoardBlock.FACING);
    }

    public void fillEmptySlots(boolean force) {
        if (level == null || level.isClientSide()) {
            return;
        }
        long now = level.getGameTime();
        boolean changed = false;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null && (force || now >= refillAt[i])) {
                // The generator is given the slot index.
                slots[i] = BountyGenerator.roll(level.getRandom(), i);
                changed = true;
            }
        }
        if (changed) {
            setChanged();
            sync();
        }
    }

    /** Claim a slot's bounty: clear it, start that slot's refill timer, persist, and sync clients. */
    public @Nullable Bounty take(int slot) {
        Bounty b = get(slot);
        if (b == null || level == null) {
            return null;
        }
        slots[slot] = null;
        // Seconds to ticks, for example 60 s = 1200 ticks. 20L keeps the product in long.
        refillAt[slot] = level.getGameTime() + DoaConfig.i(DoaConfig.REFILL_SECONDS) * 20L;
        setChanged();
        sync();
        return b;
    }

    /** Clear every slot and re-fill immediately. */
    public void reroll() {
        for (int i = 0; i < slots.length; i++) {
            // The refill timers are left as they are; the forced fill below ignores them.
            slots[i] = null;
        }
        fillEmptySlots(true);
    }

    public void sync() {
        if (level != null && !level.isClientSide()) {
            // Identical old and new states only push getUpdatePacket to clients; the block is not
            // changed.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** Broadcast a board animation event to watching clients (rides the block-event packet). */
    public void fireEvent(int id, int param) {
        if (level != null) {
            level.blockEvent(worldPosition, getBlockState().getBlock(), id, param);
        }
    }

    @Override
    public boolean triggerEvent(int id, int param) {
        // Known ids return true on the server as well; the server broadcasts a block event only
        // when this returns true.
        if (level != null && level.isClientSide()) {
            float now = level.getGameTime();
            if (id == EVENT_DENY && param >= 0 && param < slots.length) {
                shakeTime[param] = now;
            } else if (id == EVENT_CASH_IN) {
                cashInTime = now;
            }
        }
        return id == EVENT_DENY || id == EVENT_CASH_IN;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        writeSlots(output);
    }

    private void writeSlots(ValueOutput output) {
        for (int i = 0; i < slots.length; i++) {
            // A null slot stores nothing, and reading it back yields null.
            output.storeNullable("slot" + i, Bounty.CODEC, slots[i]);
            output.putLong("refill" + i, refillAt[i]);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A client sync after the first load diffs old vs new to start the tear and arrival animations.
        boolean animate = level != null && level.isClientSide() && clientSynced;
        float now = level != null ? level.getGameTime() : 0f;
        for (int i = 0; i < slots.length; i++) {
            // The old value is taken before it is overwritten so it can still be drawn as torn.
            Bounty old = slots[i];
            Bounty fresh = input.read("slot" + i, Bounty.CODEC).orElse(null);
            // A missing timer reads as 0, meaning refill immediately.
            refillAt[i] = input.getLongOr("refill" + i, 0L);
            if (animate) {
                // Comparing ids means a refreshed fugitive with the same id does not tear or
                // arrive.
                boolean same = old != null && fresh != null && java.util.Objects.equals(old.id(), fresh.id());
                if (old != null && !same) {
                    torn[i] = old;
                    tearTime[i] = now;
                }
                if (fresh != null && !same) {
                    arriveTime[i] = now;
                }
            }
            slots[i] = fresh;
        }
        if (level == null || level.isClientSide()) {
            // later client loads are syncs and animate
            clientSynced = true;
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Only the slots and timers go into the update tag that clients receive.
        try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(problemPath(), FenvaTia.LOGGER)) {
            TagValueOutput output = TagValueOutput.createWithContext(reporter, registries);
            writeSlots(output);
            return output.buildResult();
        }
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Box covering the whole 2x2 board, inflated by a quarter block.
     */
    public AABB renderBounds() {
        BlockPos p = worldPosition;
        Direction right = BoardLayout.right(facing());
        // Spans the master and the block one right and one up. min/max handle right pointing
        // negative, for example facing north gives x from p.x-1 to p.x+1.
        BlockPos far = p.relative(right).above();
        return new AABB(Math.min(p.getX(), far.getX()), p.getY(), Math.min(p.getZ(), far.getZ()),
                Math.max(p.getX(), far.getX()) + 1, p.getY() + 2, Math.max(p.getZ(), far.getZ()) + 1)
                .inflate(0.25D);
    }
}
