package com.fenvatia.advancement;

import com.fenvatia.FenvaTia;
import com.fenvatia.law.LawmanData;
import com.fenvatia.law.Rank;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

/**
 * Grants the mod's advancements from code. Each one has a single {@code minecraft:impossible}
 * criterion, so nothing but these calls can complete it.
 */
public final class Achievements {
    private Achievements() {
    }

    /** The only criterion in each advancement file. */
    private static final String CRITERION = "granted";

    /**
     * Award {@code fenvatia:<name>}. A name with no advancement file, or an advancement the player
     * already has, is left alone.
     */
    public static void grant(ServerPlayer player, String name) {
        AdvancementHolder holder = player.level().getServer().getAdvancements().get(FenvaTia.id(name));
        if (holder == null) {
            return;
        }
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
        if (!progress.isDone()) {
            player.getAdvancements().award(holder, CRITERION);
        }
    }

    /**
     * Award the advancement of every rank the record has reached. Ranks are only ever awarded, so
     * losing reputation never takes one back.
     */
    public static void checkRecord(ServerPlayer player, LawmanData data) {
        Rank reached = data.rank();
        for (Rank rank : Rank.values()) {
            // NONE has no advancement; every rank up to the current one counts as reached.
            if (rank != Rank.NONE && rank.ordinal() <= reached.ordinal()) {
                grant(player, rank.key());
            }
        }
    }
}
