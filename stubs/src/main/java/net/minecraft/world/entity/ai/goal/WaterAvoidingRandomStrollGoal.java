// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: now and then walks to a random spot within 10 blocks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected final int interval;
    private double x, z;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) { this(mob, speed, 120); }

    protected WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed, int interval) {
        this.mob = mob;
        this.speedModifier = speed;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override public boolean canUse() {
        if (mob.isVehicle() || mob.getRandom().nextInt(interval) != 0) return false;
        // Any x and z within 10 blocks may be picked, water included, unlike Minecraft, which
        // picks land positions.
        x = mob.getX() + mob.getRandom().nextInt(21) - 10;
        z = mob.getZ() + mob.getRandom().nextInt(21) - 10;
        return true;
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void start() { mob.getNavigation().moveTo(x, mob.getY(), z, speedModifier); }
    @Override public void stop() { mob.getNavigation().stop(); }
}
