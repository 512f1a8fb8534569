/*
 * Declares every tunable as a NeoForge ModConfigSpec value and reads them back. One static block
 * defines the values section by section on the shared builder, each with a default and, for
 * numbers, an allowed range. It then builds the finished spec into SPEC. Other code never reads a
 * value directly: it calls the typed helpers below, which fall back to the spec default when a
 * read throws. Currency reads the payout id and name this way, and the bounty board reads
 * distances, bonuses and multipliers this way.
 */
package com.fenvatia;

import net.neoforged.neoforge.common.ModConfigSpec;

/** All tunables, in one read-only spot. */
public final class DoaConfig {
    private DoaConfig() {
    }

    /**
     * Used only inside the static block. Every value must be defined on it before the build call
     * at the end, or it is left out of SPEC.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    // ---------------------------------------------------------------- ranks
    public static final ModConfigSpec.IntValue SHERIFF_REP;
    /**
     * Each range is checked on its own, so a marshal threshold below the sheriff threshold is
     * still accepted here.
     */
    public static final ModConfigSpec.IntValue MARSHAL_REP;
    public static final ModConfigSpec.IntValue DEPUTIZE_COST;

    // ---------------------------------------------------------------- bounties
    public static final ModConfigSpec.IntValue REFILL_SECONDS;
    /**
     * The min and max keys of a tier have separate ranges, so a min above its max passes the spec.
     * The board clamps max up to min when it picks a camp distance.
     */
    public static final ModConfigSpec.IntValue MIN_DISTANCE_T1;
    public static final ModConfigSpec.IntValue MAX_DISTANCE_T1;
    public static final ModConfigSpec.IntValue MIN_DISTANCE_T2;
    public static final ModConfigSpec.IntValue MAX_DISTANCE_T2;
    public static final ModConfigSpec.IntValue MIN_DISTANCE_T3;
    public static final ModConfigSpec.IntValue MAX_DISTANCE_T3;
    /**
     * Applies to both the payout and the reputation of a prisoner brought in alive. The floor of
     * 1.0 means a live capture never pays less than a dead one.
     */
    public static final ModConfigSpec.DoubleValue ALIVE_BONUS;
    public static final ModConfigSpec.DoubleValue REWARD_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue BUILD_HIDEOUTS;
    public static final ModConfigSpec.DoubleValue SURRENDER_HEALTH;

    // ---------------------------------------------------------------- spawning
    public static final ModConfigSpec.BooleanValue OUTLAW_PATROLS;
    public static final ModConfigSpec.DoubleValue JOIN_PATROL_CHANCE;
    public static final ModConfigSpec.DoubleValue OUTPOST_CHANCE;

    // ---------------------------------------------------------------- fugitives
    public static final ModConfigSpec.BooleanValue PVP_INFAMY;

    // ---------------------------------------------------------------- currency
    public static final ModConfigSpec.ConfigValue<String> PAYOUT_ITEM;
    /**
     * When this is left empty or is only whitespace, Currency.name uses the item's own name
     * instead.
     */
    public static final ModConfigSpec.ConfigValue<String> PAYOUT_NAME;

    public static final ModConfigSpec SPEC;

    static {
        // Each push nests the following keys under that section name until the matching pop. A
        // missing pop would put the next section's keys inside this one.
        B.comment("Lawman ranks").push("ranks");
        SHERIFF_REP = B.comment("Reputation needed to be promoted from Deputy to Sheriff")
                .defineInRange("sheriffReputation", 150, 1, 100000);
        MARSHAL_REP = B.comment("Reputation needed to be promoted from Sheriff to Marshal")
                .defineInRange("marshalReputation", 500, 2, 1000000);
        DEPUTIZE_COST = B.comment("Emeralds taken when swearing the oath (0 = free)")
                .defineInRange("deputizeCost", 0, 0, 64);
        B.pop();

        B.comment("Bounties").push("bounties");
        REFILL_SECONDS = B.comment("Seconds before a fresh poster is nailed to an empty spot on a board")
                .defineInRange("posterRefillSeconds", 240, 5, 86400);
        MIN_DISTANCE_T1 = B.defineInRange("hideoutMinDistanceTier1", 180, 32, 10000);
        MAX_DISTANCE_T1 = B.defineInRange("hideoutMaxDistanceTier1", 380, 32, 10000);
        MIN_DISTANCE_T2 = B.defineInRange("hideoutMinDistanceTier2", 320, 32, 20000);
        MAX_DISTANCE_T2 = B.defineInRange("hideoutMaxDistanceTier2", 600, 32, 20000);
        MIN_DISTANCE_T3 = B.defineInRange("hideoutMinDistanceTier3", 480, 32, 30000);
        MAX_DISTANCE_T3 = B.defineInRange("hideoutMaxDistanceTier3", 900, 32, 30000);
        ALIVE_BONUS = B.comment("Reward and reputation multiplier for bringing an outlaw in alive")
                .defineInRange("aliveBonus", 1.5, 1.0, 10.0);
        REWARD_MULTIPLIER = B.comment("Global multiplier on bounty rewards (how many of the payout item each bounty pays)")
                .defineInRange("rewardMultiplier", 1.0, 0.01, 100.0);
        BUILD_HIDEOUTS = B.comment("Place a small camp (campfire + stash barrel) at outlaw hideouts")
                .define("buildHideouts", true);
        SURRENDER_HEALTH = B.comment("Fraction of max health at which a wanted outlaw throws down his weapon")
                .defineInRange("surrenderHealth", 0.25, 0.05, 0.9);
        B.pop();

        B.comment("Outlaws in the wild (no bounty on them)").push("spawning");
        OUTLAW_PATROLS = B.comment("Outlaw patrols roam the overworld, on pillager-patrol rules but a little rarer")
                .define("outlawPatrols", true);
        JOIN_PATROL_CHANCE = B.comment("Chance that each pillager patrol member brings an outlaw along")
                .defineInRange("joinPillagerPatrolChance", 0.15, 0.0, 1.0);
        OUTPOST_CHANCE = B.comment("Chance that a pillager spawning at an outpost is an outlaw instead")
                .defineInRange("outpostOutlawChance", 0.2, 0.0, 1.0);
        B.pop();

        B.comment("Wanted players").push("fugitives");
        PVP_INFAMY = B.comment("Killing a player who isn't wanted counts as a crime (and can get you a wanted poster)")
                .define("pvpInfamy", true);
        B.pop();

        B.comment("What bounties pay in. Also used for bribes, outlaw loot and fugitive fines.",
                "Sheriff trades stay in emeralds (that's the villager economy).").push("currency");
        // The validator only checks that the value is a String, so any text is accepted. Resolving
        // it to an item, and falling back on an unknown id, happens in Currency.item.
        PAYOUT_ITEM = B.comment(
                "Item id of the payout, e.g. minecraft:emerald, minecraft:gold_ingot, or another mod's coin.",
                "An unknown id falls back to emeralds.")
                .define("payoutItem", "minecraft:emerald", o -> o instanceof String);
        PAYOUT_NAME = B.comment("Name shown on boards, writs and messages (e.g. \"gold\" or \"dollars\"). Empty = the item's own name.")
                .define("payoutName", "", o -> o instanceof String);
        B.pop();

        SPEC = B.build();
    }

    /**
     * Reads fall back to the spec's default when the value can't be read
     * (for example before the config is loaded).
     */
    public static int i(ModConfigSpec.IntValue v) {
        // Any exception, not just a missing config, returns the default given to defineInRange.
        // For example, REFILL_SECONDS then reads 240 and ALIVE_BONUS reads 1.5.
        try {
            return v.getAsInt();
        } catch (Exception e) {
            return v.getDefault();
        }
    }

    public static double d(ModConfigSpec.DoubleValue v) {
        try {
            return v.getAsDouble();
        } catch (Exception e) {
            return v.getDefault();
        }
    }

    /**
     * Currency compares this result against its cached id on every call. While the config can't be
     * read it sees the constant default and keeps its cache.
     */
    public static String s(ModConfigSpec.ConfigValue<String> v) {
        try {
            return v.get();
        } catch (Exception e) {
            return v.getDefault();
        }
    }

    public static boolean b(ModConfigSpec.BooleanValue v) {
        try {
            return v.getAsBoolean();
        } catch (Exception e) {
            return v.getDefault();
        }
    }
}
