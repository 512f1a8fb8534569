// Stand-in for Minecraft's TradeWithPlayerGoal: a trader stands still while a player trades with it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.npc.villager.AbstractVillager;

public class TradeWithPlayerGoal extends Goal {
    private final AbstractVillager trader;

    public TradeWithPlayerGoal(AbstractVillager trader) {
        this.trader = trader;
        setFlags(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override public boolean canUse() { return trader.isAlive() && trader.getTradingPlayer() != null; }
    @Override public void start() { trader.getNavigation().stop(); }
    @Override public void stop() { trader.setTradingPlayer(null); }
}
