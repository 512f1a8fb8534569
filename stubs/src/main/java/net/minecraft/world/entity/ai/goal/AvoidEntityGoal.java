// Stand-in for Minecraft's AvoidEntityGoal: runs directly away from the nearest matching entity that comes close.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import org.jspecify.annotations.Nullable;

/**
 * Picks a point ten blocks straight away and chooses the speed once at start, unlike Minecraft,
 * which needs a random reachable spot away and switches between walk and sprint speed each tick.
 */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    protected final Class<T> avoidClass;
    protected final float maxDist;
    private final double walkSpeed, sprintSpeed;
    private final Predicate<LivingEntity> avoidPredicate;
    protected @Nullable T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> type, float maxDist, double walkSpeed, double sprintSpeed,
                           Predicate<LivingEntity> predicate) {
        this.mob = mob;
        this.avoidClass = type;
        this.maxDist = maxDist;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
        this.avoidPredicate = predicate;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override public boolean canUse() {
        toAvoid = mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist, 3.0, maxDist),
                        e -> e != mob && e.isAlive() && mob.distanceToSqr(e) <= maxDist * maxDist && avoidPredicate.test(e))
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return toAvoid != null;
    }

    @Override public boolean canContinueToUse() { return toAvoid != null && toAvoid.isAlive() && !mob.getNavigation().isDone(); }
    @Override public void start() {
        if (toAvoid == null) return;
        double dx = mob.getX() - toAvoid.getX(), dz = mob.getZ() - toAvoid.getZ();
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-4) { dx = 1; len = 1; }
        double speed = mob.distanceToSqr(toAvoid) < 49.0 ? sprintSpeed : walkSpeed;
        mob.getNavigation().moveTo(mob.getX() + dx / len * 10, mob.getY(), mob.getZ() + dz / len * 10, speed);
    }

    @Override public void stop() { toAvoid = null; }
}
