// Stand-in for Minecraft's RandomLookAroundGoal: now and then looks in a random direction for a moment.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private double dx, dz;
    private int time;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean canUse() { return mob.getRandom().nextFloat() < 0.02f; }
    /**
     * Stops at zero, while Minecraft runs one tick more, as long as time is at least zero.
     */
    @Override public boolean canContinueToUse() { return time > 0; }
    @Override public void start() {
        double a = Math.PI * 2 * mob.getRandom().nextDouble();
        dx = Math.cos(a); dz = Math.sin(a);
        time = 20 + mob.getRandom().nextInt(20);
    }

    @Override public void tick() {
        time--;
        mob.getLookControl().setLookAt(mob.getX() + dx, mob.getEyeY(), mob.getZ() + dz);
    }
}
