/*
 * Declares the mod's NeoForge data attachments, each with a default value and a save codec. They
 * are the law record, the lasso tether, bounty records, focus and a hat-given flag. The law
 * record, bounty records and hat flag are copied on death, so they survive respawn, while tether
 * and focus are not. Bounty records and focus sync only to their holder, the law record and tether
 * sync with no such filter, and the hat flag is never synced. The tether defaults to null, so a
 * missing value means no tether.
 */
package com.fenvatia.registry;

import com.fenvatia.bounty.BountyRecords;
import com.fenvatia.gear.Focus;
import com.fenvatia.lasso.LassoTether;
import com.fenvatia.law.LawmanData;
import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Attachment types. */
public final class ModAttachments {
    /**
     * Holds registrations only; never instantiated.
     */
    private ModAttachments() {
    }

    /**
     * All attachment types below register into this register under the "fenvatia" namespace.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "fenvatia");

    /** The player's law record (see {@link LawmanData}). */
    public static final Supplier<AttachmentType<LawmanData>> LAWMAN = ATTACHMENTS.register(
            "lawman",
            () -> AttachmentType.<LawmanData>builder(() -> LawmanData.DEFAULT)
                    .serialize(LawmanData.MAP_CODEC)
                    .sync(LawmanData.STREAM_CODEC)
                    .copyOnDeath()
                    .build());

    /** The lasso tether on a roped mob; {@code null} means no active tether. */
    public static final Supplier<AttachmentType<LassoTether>> LASSO_TETHER = ATTACHMENTS.register(
            "lasso_tether",
            () -> AttachmentType.<LassoTether>builder(() -> null)
                    .serialize(LassoTether.MAP_CODEC)
                    .sync(LassoTether.STREAM_CODEC)
                    .build());

    /** The player's bounty records, synced only to that player. */
    public static final Supplier<AttachmentType<BountyRecords>> BOUNTY_RECORDS = ATTACHMENTS.register(
            "bounty_records",
            () -> AttachmentType.<BountyRecords>builder(() -> BountyRecords.EMPTY)
                    .serialize(BountyRecords.MAP_CODEC)
                    .sync((holder, player) -> holder == player, BountyRecords.STREAM_CODEC)
                    .copyOnDeath()
                    .build());

    /** A player's focus, synced only to that player. */
    public static final Supplier<AttachmentType<Focus>> FOCUS = ATTACHMENTS.register(
            "focus",
            () -> AttachmentType.<Focus>builder(() -> Focus.NONE)
                    .serialize(Focus.MAP_CODEC)
                    .sync((holder, player) -> holder == player, Focus.STREAM_CODEC)
                    .build());

    /** Whether this player has received their Stranger's Hat. */
    public static final Supplier<AttachmentType<Boolean>> HAT_GIVEN = ATTACHMENTS.register(
            "strangers_hat_given",
            () -> AttachmentType.<Boolean>builder(() -> false)
                    .serialize(Codec.BOOL.fieldOf("given"))
                    .copyOnDeath()
                    .build());
}
