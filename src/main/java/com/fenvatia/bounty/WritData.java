/*
 * Holds the saved state of one bounty writ as an immutable record: the bounty, its owner, kill
 * progress, status, and for outlaw bounties the camp, hint, spawn flag, outlaw id and escape
 * count. Each change goes through a with or relocated method that builds a new record copying
 * every other field, and withProgress also derives the CLEARED status. applyTo writes the record
 * onto an item stack and derives display components from it, so it has to run again after each
 * change for the item to look right. The same map codec serves both saving and network sync.
 */
package com.fenvatia.bounty;

import com.fenvatia.registry.ModComponents;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.LodestoneTracker;

/** Item component data for a bounty writ. */
public record WritData(Bounty bounty, UUID owner, String ownerName, int progress, Status status,
                       Optional<GlobalPos> camp, Optional<GlobalPos> hint, boolean spawned,
                       Optional<UUID> outlaw, int escapes) {

    /**
     * Form for callers that have no escape count; it starts escapes at zero.
     */
    public WritData(Bounty bounty, UUID owner, String ownerName, int progress, Status status,
                    Optional<GlobalPos> camp, Optional<GlobalPos> hint, boolean spawned,
                    Optional<UUID> outlaw) {
        this(bounty, owner, ownerName, progress, status, camp, hint, spawned, outlaw, 0);
    }

    /**
     * Lifecycle of a writ, saved by its lowercase name rather than by ordinal.
     */
    public enum Status implements StringRepresentable {
        ACTIVE("active"),
        SLAIN("slain"),
        CLEARED("cleared"),
        FAILED("failed");

        public static final Codec<Status> CODEC = StringRepresentable.fromEnum(Status::values);

        private final String name;

        Status(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    // Missing optional fields fall back to their defaults
    public static final Codec<WritData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Bounty.CODEC.fieldOf("bounty").forGetter(WritData::bounty),
            UUIDUtil.CODEC.fieldOf("owner").forGetter(WritData::owner),
            Codec.STRING.optionalFieldOf("owner_name", "").forGetter(WritData::ownerName),
            Codec.INT.optionalFieldOf("progress", 0).forGetter(WritData::progress),
            Status.CODEC.optionalFieldOf("status", Status.ACTIVE).forGetter(WritData::status),
            GlobalPos.CODEC.optionalFieldOf("camp").forGetter(WritData::camp),
            GlobalPos.CODEC.optionalFieldOf("hint").forGetter(WritData::hint),
            Codec.BOOL.optionalFieldOf("spawned", false).forGetter(WritData::spawned),
            UUIDUtil.CODEC.optionalFieldOf("outlaw").forGetter(WritData::outlaw),
            Codec.INT.optionalFieldOf("escapes", 0).forGetter(WritData::escapes)
    ).apply(i, WritData::new));

    /**
     * The stream codec reuses the map codec rather than a separate binary layout, so a field added
     * to CODEC reaches the client with no further change here.
     */
    public static final StreamCodec<ByteBuf, WritData> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    /** Ready to return: cleared kill orders, or slain outlaw writs. */
    public boolean isReady() {
        // FAILED wins over everything else, so a failed kill order with progress 6 of 6 is still
        // not ready.
        if (status == Status.FAILED) return false;
        // A kill order counts as ready on progress alone, even if its status was never set to
        // CLEARED; outlaw writs ignore progress and need SLAIN or CLEARED.
        return status == Status.SLAIN
                || status == Status.CLEARED
                || (!bounty.isOutlaw() && progress >= bounty.count());
    }

    public boolean isFailed() {
        return status == Status.FAILED;
    }

    public boolean isOwnedBy(UUID uuid) {
        return owner.equals(uuid);
    }

    public WritData withProgress(int value) {
        // Progress is capped at the bounty count but not floored: count 5 and value 7 give 5.
        int clamped = Math.min(value, bounty.count());
        // A failed writ stays failed; a kill order that reaches its count becomes CLEARED;
        // otherwise the old status is kept, so lowering progress does not undo CLEARED.
        Status s = status == Status.FAILED ? status
                : !bounty.isOutlaw() && clamped >= bounty.count() ? Status.CLEARED : status;
        return new WritData(bounty, owner, ownerName, clamped, s, camp, hint, spawned, outlaw, escapes);
    }

    public WritData withStatus(Status value) {
        return new WritData(bounty, owner, ownerName, progress, value, camp, hint, spawned, outlaw, escapes);
    }

    /**
     * Marks the outlaw as spawned and stores its entity id; camp and hint stay as they are.
     */
    public WritData withSpawned(UUID outlawId) {
        return new WritData(bounty, owner, ownerName, progress, status, camp, hint, true, Optional.of(outlawId), escapes);
    }

    /** Moves the outlaw to a new camp, clearing the spawn and counting one more escape. */
    public WritData relocated(GlobalPos newCamp, GlobalPos roughHint) {
        // Spawned resets to false and the outlaw id is dropped so that a fresh outlaw can be
        // spawned at the new camp.
        return new WritData(bounty, owner, ownerName, progress, status, Optional.of(newCamp),
                Optional.of(roughHint), false, Optional.empty(), escapes + 1);
    }

    public WritData withHint(GlobalPos value) {
        return new WritData(bounty, owner, ownerName, progress, status, camp, Optional.of(value), spawned, outlaw, escapes);
    }

    /** Stamp this data onto a stack along with display-only item components. */
    public void applyTo(ItemStack stack) {
        // The writ component goes on first; the display components below are derived from this
        // same record.
        stack.set(ModComponents.WRIT.get(), this);
        boolean ready = isReady();
        // The three flags are stored in this fixed order (ready, outlaw, failed), so reordering
        // them changes which index each state sits at.
        stack.set(DataComponents.CUSTOM_MODEL_DATA,
                new CustomModelData(
                        List.of(),
                        List.of(ready, bounty.isOutlaw(), isFailed()),
                        List.of(),
                        List.of()));

        // Lodestone compass tracks the hint only while the outlaw is still at large.
        if (bounty.isOutlaw() && !ready && !isFailed() && hint.isPresent()) {
            // Passing false for tracked means the compass keeps pointing at the hint even though
            // no lodestone block stands there.
            stack.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(hint, false));
        } else {
            // Removing the tracker in every other case clears one left by an earlier call once the
            // outlaw is slain, the writ fails or the hint is gone.
            stack.remove(DataComponents.LODESTONE_TRACKER);
        }
    }

    /**
     * Returns null when the stack carries no writ component.
     */
    public static WritData get(ItemStack stack) {
        return stack.get(ModComponents.WRIT.get());
    }
}
