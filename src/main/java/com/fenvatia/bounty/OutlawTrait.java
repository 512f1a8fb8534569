package com.fenvatia.bounty;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

/**
 * A special trait an outlaw may carry.
 *
 * <p>{@link #rewardMultiplier} scales the posted reward for an outlaw with this trait.
 */
public enum OutlawTrait implements StringRepresentable {
    /** No trait. Posted as-is. */
    NONE("none", 1.0, 0x3A2414),
    /**
     * COWARD keeps the base reward (1.0), and only the tier 1 and tier 2 pools contain it.
     */
    COWARD("coward", 1.0, 0x9A7A1A),
    SHARPSHOOTER("sharpshooter", 1.2, 0x2E4A6E),
    DYNAMITER("dynamiter", 1.25, 0xB8461E),
    SILVER_TONGUE("silver_tongue", 1.1, 0x6E4A8E),
    SLIPPERY("slippery", 1.2, 0x3E6E5A),
    QUICK_DRAW("quick_draw", 1.3, 0x8E1E1E);

    /**
     * Serialized ids go into saves, packets and translation keys, so renaming one breaks decoding
     * and text lookup.
     */
    public static final EnumCodec<OutlawTrait> CODEC = StringRepresentable.fromEnum(OutlawTrait::values);

    private final String id;
    public final double rewardMultiplier;
    public final int color;

    OutlawTrait(String id, double rewardMultiplier, int color) {
        this.id = id;
        this.rewardMultiplier = rewardMultiplier;
        this.color = color;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    /**
     * The key is built from the serialized id, e.g. trait.fenvatia.quick_draw. The description
     * adds ".desc".
     */
    public Component title() {
        return Component.translatable("trait.fenvatia." + id);
    }

    public Component description() {
        return Component.translatable("trait.fenvatia." + id + ".desc");
    }

    /** Roll a trait for an outlaw of the given tier. */
    public static OutlawTrait roll(RandomSource random, int tier) {
        // Tier 3 and above always get a trait. Tier 2 gets one 75% of the time, and tier 1 and
        // below 45%.
        float chance = tier >= 3 ? 1.0F : tier == 2 ? 0.75F : 0.45F;
        if (random.nextFloat() >= chance) return NONE;

        // Each tier draws from its own weighted pool.
        OutlawTrait[] pool;
        // Duplicates act as weights: tier 3 draws QUICK_DRAW 2 times in 6 and never COWARD, while
        // tier 1 draws COWARD 2 times in 6 and never QUICK_DRAW.
        if (tier >= 3) {
            pool = new OutlawTrait[] {
                SHARPSHOOTER, DYNAMITER, SILVER_TONGUE, SLIPPERY, QUICK_DRAW, QUICK_DRAW
            };
        } else if (tier == 2) {
            pool = new OutlawTrait[] {
                COWARD, SHARPSHOOTER, DYNAMITER, SILVER_TONGUE, SLIPPERY, QUICK_DRAW
            };
        } else {
            pool = new OutlawTrait[] {
                COWARD, COWARD, SHARPSHOOTER, DYNAMITER, SILVER_TONGUE, SLIPPERY
            };
        }
        return pool[random.nextInt(pool.length)];
    }
}
