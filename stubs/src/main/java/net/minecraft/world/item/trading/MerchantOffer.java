// Stand-in for Minecraft's MerchantOffer: one trade with its uses and price adjustments.
package net.minecraft.world.item.trading;

import java.util.Optional;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemCost costA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private int uses;
    private int specialPriceDiff;

    public MerchantOffer(ItemCost costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(costA, Optional.empty(), result, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemCost costA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public boolean rewardExp = true;

    public boolean shouldRewardExp() { return rewardExp; }

    public ItemStack getBaseCostA() { return costA.itemStack(); }

    /** The first cost after the special price difference, at least 1. */
    public ItemStack getCostA() {
        // Ignores priceMultiplier and demand and has no stack-size cap; the game adds floor(count
        // × demand × priceMultiplier) and clamps to 1..max stack size.
        return costA.itemStack().copyWithCount(Math.max(1, costA.count() + specialPriceDiff));
    }

    public ItemStack getResult() { return result; }

    public boolean isOutOfStock() { return uses >= maxUses; }

    public void increaseUses() { uses++; }

    public void resetUses() { uses = 0; }

    public void addToSpecialPriceDiff(int diff) { specialPriceDiff += diff; }

    public void resetSpecialPriceDiff() { specialPriceDiff = 0; }
}
