// Stand-in for Minecraft's HurtByTargetGoal: targets whoever last hurt the mob and may alert nearby allies.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import org.jspecify.annotations.Nullable;

public class HurtByTargetGoal extends TargetGoal {
    private static final TargetingConditions HURT_BY = TargetingConditions.forCombat().ignoreLineOfSight();
    private final Class<?>[] toIgnore;
    private Class<?> @Nullable [] alertTypes;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnore) {
        super(mob, true);
        this.toIgnore = toIgnore;
    }

    /** After taking a target, nearby idle mobs of these types (of the mob's own class if none) take it too. */
    public HurtByTargetGoal setAlertOthers(Class<?>... types) {
        // The given types are the mobs to alert, unlike Minecraft, where these arguments name
        // types excluded from the alert and only mobs of the goal owner's own class are alerted.
        alertTypes = types.length == 0 ? new Class<?>[] {mob.getClass()} : types;
        return this;
    }

    @Override public boolean canUse() {
        LivingEntity by = mob.getLastHurtByMob();
        if (by == null || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        for (Class<?> c : toIgnore) if (c.isInstance(by)) return false;
        return canAttack(by, HURT_BY);
    }

    @Override public void start() {
        LivingEntity by = mob.getLastHurtByMob();
        mob.setTarget(by);
        timestamp = mob.getLastHurtByMobTimestamp();
        if (alertTypes == null || by == null) return;
        double d = getFollowDistance();
        for (Mob other : mob.level().getEntitiesOfClass(Mob.class, mob.getBoundingBox().inflate(d, 10.0, d))) {
            if (other == mob || other == by || other.getTarget() != null) continue;
            for (Class<?> c : alertTypes) if (c.isInstance(other)) { other.setTarget(by); break; }
        }
    }
}
