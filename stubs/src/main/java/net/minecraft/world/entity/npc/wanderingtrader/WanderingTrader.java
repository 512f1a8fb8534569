// Stand-in for Minecraft's WanderingTrader: a merchant without trades here.
package net.minecraft.world.entity.npc.wanderingtrader;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class WanderingTrader extends AbstractVillager {
    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) { super(type, level); }
    /**
     * Adds no offers, unlike Minecraft, which fills the trader's offers from its trade lists.
     */
    @Override
    protected void updateTrades(ServerLevel level) { }
    @Override
    protected void rewardTradeXp(MerchantOffer offer) { }
    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) { return null; }
}
