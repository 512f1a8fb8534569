package com.fenvatia;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The money of the mod: the item that bounties pay out in, as set in the config.
 * Unknown or empty ids fall back to emeralds.
 */
public final class Currency {
    private Currency() {
    }

    /**
     * Starts as null so the first call always resolves the configured id. The cache compares
     * against the raw config string, so a value that changes only in whitespace triggers a fresh
     * lookup.
     */
    private static String cachedId = null;
    private static Item cached = Items.EMERALD;

    /** The payout item, re-resolved only when the config value changes. */
    public static Item item() {
        String id = DoaConfig.s(DoaConfig.PAYOUT_ITEM);
        if (!id.equals(cachedId)) {
            cachedId = id;
            Identifier key = Identifier.tryParse(id.trim());
            // A malformed id parses to null, and an unregistered one finds no entry; both fall
            // back to emeralds.
            cached = key == null ? Items.EMERALD
                    : BuiltInRegistries.ITEM.getOptional(key).orElse(Items.EMERALD);
            // Air cannot be paid out, so it is treated like an unknown id.
            if (cached == Items.AIR) {
                cached = Items.EMERALD;
            }
        }
        return cached;
    }

    public static Identifier id() {
        return BuiltInRegistries.ITEM.getKey(item());
    }

    public static ItemStack stack(int count) {
        return new ItemStack(item(), count);
    }

    public static boolean is(ItemStack stack) {
        return stack.is(item());
    }

    /** The payout item's default max stack size, at least 1. */
    public static int maxStack() {
        // Clamped to at least 1 so the payout loop, which splits by this size, always makes
        // progress.
        return Math.max(1, item().getDefaultMaxStackSize());
    }

    /** What to call it on boards and in messages: the custom name, else the item's own. */
    public static Component name() {
        String custom = DoaConfig.s(DoaConfig.PAYOUT_NAME).trim();
        if (!custom.isEmpty()) {
            return Component.literal(custom);
        }
        // Emeralds use the mod's own translation key rather than the item's hover name.
        return item() == Items.EMERALD
                ? Component.translatable("currency.fenvatia.emeralds")
                : stack(1).getHoverName();
    }
}
