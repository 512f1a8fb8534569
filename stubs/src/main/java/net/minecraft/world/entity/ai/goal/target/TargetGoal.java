// Stand-in for Minecraft's TargetGoal: base of target-picking goals; keeps the target while it stays valid.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import org.jspecify.annotations.Nullable;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;

    public TargetGoal(Mob mob, boolean mustSee) { this(mob, mustSee, false); }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected double getFollowDistance() {
        double d = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        return d > 0 ? d : 16.0;
    }

    /** Goes on while the mob's target (null once someone cleared it) is alive, targetable and within follow range. */
    @Override public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        double d = getFollowDistance();
        return t != null && t.isAlive() && !(t instanceof Player p && (p.isSpectator() || p.isCreative())) && mob.distanceToSqr(t) <= d * d;
    }

    @Override public void stop() { mob.setTarget(null); }

    protected boolean canAttack(@Nullable LivingEntity target, TargetingConditions conditions) {
        return target != null && mob.level() instanceof ServerLevel level && conditions.test(level, mob, target);
    }
}
