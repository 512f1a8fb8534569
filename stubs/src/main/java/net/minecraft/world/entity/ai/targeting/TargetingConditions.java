// Stand-in for Minecraft's TargetingConditions: range, line-of-sight and selector checks for picking a combat target.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import org.jspecify.annotations.Nullable;

public class TargetingConditions {
    @FunctionalInterface
    public interface Selector {
        boolean test(LivingEntity target, ServerLevel level);
    }

    private double range = -1;
    private boolean lineOfSight = true;
    private @Nullable Selector selector;

    public static TargetingConditions forCombat() { return new TargetingConditions(); }
    public TargetingConditions range(double range) { this.range = range; return this; }
    public TargetingConditions ignoreLineOfSight() { lineOfSight = false; return this; }
    public TargetingConditions selector(@Nullable Selector selector) { this.selector = selector; return this; }

    /** Alive, not the attacker, not a creative or spectator player, passes the selector, in range and (if asked) in sight. */
    public boolean test(ServerLevel level, @Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.isAlive() || target instanceof Player p && (p.isSpectator() || p.isCreative())) return false;
        if (selector != null && !selector.test(target, level)) return false;
        return attacker == null || (range <= 0 || attacker.distanceToSqr(target) <= range * range)
                && !(lineOfSight && attacker instanceof Mob m && !m.hasLineOfSight(target));
    }
}
