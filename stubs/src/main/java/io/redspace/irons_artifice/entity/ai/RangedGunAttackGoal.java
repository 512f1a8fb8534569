// Stand-in for Iron's Artifice's RangedGunAttackGoal: closes to range, aims for a while, then fires the held gun at the target.
package io.redspace.irons_artifice.entity.ai;

import io.redspace.irons_artifice.item.GunItem;
import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RangedGunAttackGoal<T extends Mob> extends Goal {
    private final T mob;
    private final float range;
    private final int aimMin, aimMax, cooldownMin, cooldownMax;
    private int aim, cooldown;

    /** Aims for aimMin..aimMax ticks before each shot and waits cooldownMin..cooldownMax ticks after it. */
    public RangedGunAttackGoal(T mob, float range, int aimMin, int aimMax, int cooldownMin, int cooldownMax) {
        this.mob = mob;
        this.range = range;
        this.aimMin = aimMin;
        this.aimMax = Math.max(aimMin, aimMax);
        this.cooldownMin = cooldownMin;
        this.cooldownMax = Math.max(cooldownMin, cooldownMax);
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private int between(int lo, int hi) { return lo + mob.getRandom().nextInt(hi - lo + 1); }

    @Override public boolean canUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive() && !(t instanceof Player p && (p.isSpectator() || p.isCreative()))
                && mob.getMainHandItem().getItem() instanceof GunItem;
    }

    @Override public void start() { mob.setAggressive(true); aim = between(aimMin, aimMax); }
    @Override public void stop() { mob.setAggressive(false); mob.getNavigation().stop(); }

    @Override public void tick() {
        LivingEntity t = mob.getTarget();
        ItemStack stack = mob.getMainHandItem();
        if (t == null || !(stack.getItem() instanceof GunItem gun) || !(mob.level() instanceof ServerLevel level)) return;
        mob.getLookControl().setLookAt(t.getX(), t.getEyeY(), t.getZ());
        boolean inRange = mob.distanceToSqr(t) <= range * range && mob.hasLineOfSight(t);
        if (inRange) mob.getNavigation().stop();
        else mob.getNavigation().moveTo(t, 1.0);
        if (cooldown > 0) cooldown--;
        else if (inRange && !GunItem.isReloading(stack) && --aim <= 0) {
            if (gun.shootAt(level, mob, stack, t)) cooldown = between(cooldownMin, cooldownMax);
            aim = between(aimMin, aimMax);
        }
    }
}
