package com.fenvatia.law;

import com.fenvatia.DoaConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * A deputy's rank. Rank is derived from the holder's deputy status and
 * lawman reputation rather than stored.
 */
public enum Rank {
    /** Not a deputy at all. */
    NONE("none", 0x9A8A78, ChatFormatting.GRAY, 0, 0, 1.00D),
    /** Entry rank for a deputy. */
    DEPUTY("deputy", 0xC7D0D8, ChatFormatting.WHITE, 1, 1, 1.00D),
    /**
     * Takes tier 2 contracts and pays 10% more.
     */
    SHERIFF("sheriff", 0xF2C14E, ChatFormatting.GOLD, 2, 2, 1.10D),
    /** Top rank. */
    MARSHAL("marshal", 0x8FD3FF, ChatFormatting.AQUA, 3, 3, 1.25D);

    private final String key;
    private final int color;
    /** Chat formatting for this rank. */
    private final ChatFormatting chat;
    /** Highest contract tier this rank may take. */
    private final int maxTier;
    private final int maxActive;
    /** Scales contract rewards. */
    private final double rewardMultiplier;

    Rank(String key, int color, ChatFormatting chat, int maxTier, int maxActive, double rewardMultiplier) {
        this.key = key;
        this.color = color;
        this.chat = chat;
        this.maxTier = maxTier;
        this.maxActive = maxActive;
        this.rewardMultiplier = rewardMultiplier;
    }

    public String key() {
        return key;
    }

    public int color() {
        return color;
    }

    public ChatFormatting chat() {
        return chat;
    }

    public int maxTier() {
        return maxTier;
    }

    public int maxActive() {
        return maxActive;
    }

    public double rewardMultiplier() {
        return rewardMultiplier;
    }

    public Component title() {
        return Component.translatable("rank.fenvatia." + key);
    }

    /** The rank above this one; a marshal is already at the top of the chain. */
    public Rank next() {
        // MARSHAL returns itself, so values()[ordinal() + 1] is never read past the end.
        return this == MARSHAL ? MARSHAL : values()[ordinal() + 1];
    }

    /** Reputation needed for this rank; the marshal threshold always sits above the sheriff's. */
    public int threshold() {
        return switch (this) {
            case NONE, DEPUTY -> 0;
            case SHERIFF -> DoaConfig.i(DoaConfig.SHERIFF_REP);
            // The max keeps MARSHAL above SHERIFF even if it is configured lower. With a sheriff
            // value of 100 and a marshal value of 50, this returns 101.
            case MARSHAL -> Math.max(DoaConfig.i(DoaConfig.MARSHAL_REP), DoaConfig.i(DoaConfig.SHERIFF_REP) + 1);
        };
    }

    /** The rank earned from deputy status and reputation; a deputy never drops below DEPUTY. */
    public static Rank forReputation(boolean deputized, int reputation) {
        if (!deputized) {
            return NONE;
        }
        // MARSHAL is checked first because its threshold is the higher one.
        if (reputation >= MARSHAL.threshold()) {
            return MARSHAL;
        }
        if (reputation >= SHERIFF.threshold()) {
            return SHERIFF;
        }
        return DEPUTY;
    }

    /** The rank that unlocks a contract tier off the board. */
    public static Rank requiredFor(int tier) {
        // Any tier other than 2 or 3, including 0 or a negative value, needs only DEPUTY.
        return switch (tier) {
            case 2 -> SHERIFF;
            case 3 -> MARSHAL;
            default -> DEPUTY;
        };
    }

    /** Case-insensitive lookup by key, or null. */
    public static Rank byName(String name) {
        // "none" matches NONE, so a caller wanting only real ranks must filter it out.
        for (Rank r : values()) {
            if (r.key.equalsIgnoreCase(name)) {
                return r;
            }
        }
        return null;
    }
}
