package com.fenvatia.law;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * The second axis of standing, kept separate from {@link Rank}: how well known
 * a player is. The level is the highest one whose threshold the notoriety
 * value reaches.
 */
public enum Notoriety {
    UNKNOWN(0, 0xA89A86),
    KNOWN(10, 0xD8B45A),
    FEARED(25, 0xD8763A),
    LEGEND(50, 0xE8443A);

    public final int threshold;
    public final int color;

    Notoriety(int threshold, int color) {
        this.threshold = threshold;
        this.color = color;
    }

    /**
     * This relies on thresholds ascending in declaration order: 30 gives FEARED. Negative values
     * stay UNKNOWN.
     */
    public static Notoriety of(int value) {
        Notoriety result = UNKNOWN;
        for (Notoriety n : values()) {
            if (value >= n.threshold) {
                result = n;
            }
        }
        return result;
    }

    public Component title() {
        // The key is the lowercased constant name, for example notoriety.fenvatia.legend.
        return Component.translatable("notoriety.fenvatia." + name().toLowerCase(Locale.ROOT));
    }
}
