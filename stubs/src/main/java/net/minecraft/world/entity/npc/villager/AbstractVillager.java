// Stand-in for Minecraft's AbstractVillager: a merchant with lazily built offers and a trading player.
package net.minecraft.world.entity.npc.villager;

import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.*;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public abstract class AbstractVillager extends AgeableMob {
    protected @Nullable MerchantOffers offers;
    private @Nullable Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }

    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            if (level() instanceof ServerLevel level) updateTrades(level);
        }
        return offers;
    }

    protected abstract void updateTrades(ServerLevel level);

    protected abstract void rewardTradeXp(MerchantOffer offer);

    public void setTradingPlayer(@Nullable Player player) { this.tradingPlayer = player; }
    public @Nullable Player getTradingPlayer() { return tradingPlayer; }
    public boolean isTrading() { return tradingPlayer != null; }
    public void stopTrading() { setTradingPlayer(null); }

    /** Opens the merchant screen: the player is recorded as trading with this merchant. */
    public OptionalInt openTradingScreen(Player player, Component title, int level) {
        player.tradingWith = this;
        return OptionalInt.of(1);
    }

    /** A completed trade: counts the use and rewards experience. */
    public void notifyTrade(MerchantOffer offer) { offer.increaseUses(); rewardTradeXp(offer); }
    public boolean showProgressBar() { return true; }
}
