// Stand-in for Minecraft's MeleeAttackGoal: walks to the target and hits it when in reach, once a second.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

/**
 * Re-paths to the target every tick and hits within a width-based reach, unlike Minecraft, which
 * repaths with delays and checks range against an attack box; canUse here needs no path.
 */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followEvenIfNotSeen;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speed;
        this.followEvenIfNotSeen = followEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean canUse() { return mob.getTarget() != null && mob.getTarget().isAlive(); }

    @Override public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive() && !(t instanceof Player p && (p.isSpectator() || p.isCreative()))
                && (followEvenIfNotSeen || mob.hasLineOfSight(t));
    }

    @Override public void start() { mob.setAggressive(true); cooldown = 0; }
    @Override public void stop() { mob.setAggressive(false); mob.getNavigation().stop(); }

    @Override public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t.getX(), t.getEyeY(), t.getZ());
        mob.getNavigation().moveTo(t, speedModifier);
        if (cooldown > 0) cooldown--;
        double reach = 1.2 + (mob.getBbWidth() + t.getBbWidth()) / 2.0;
        if (cooldown <= 0 && mob.distanceToSqr(t) <= reach * reach && mob.level() instanceof ServerLevel level) {
            cooldown = 20;
            mob.swing(InteractionHand.MAIN_HAND);
            mob.doHurtTarget(level, t);
        }
    }
}
