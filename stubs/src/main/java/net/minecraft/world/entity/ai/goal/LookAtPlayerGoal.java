// Stand-in for Minecraft's LookAtPlayerGoal: sometimes turns the head toward the nearest entity of a type in range.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.jspecify.annotations.Nullable;

/**
 * Only the three-argument form with a fixed 0.02 chance exists here; Minecraft also takes a chance
 * and a horizontal-only flag.
 */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected @Nullable LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance) {
        this.mob = mob;
        this.lookAtType = type;
        this.lookDistance = distance;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override public boolean canUse() {
        if (mob.getRandom().nextFloat() >= 0.02f) return false;
        if (mob.getTarget() != null) lookAt = mob.getTarget();
        else lookAt = mob.level().getEntitiesOfClass(lookAtType, mob.getBoundingBox().inflate(lookDistance, 3.0, lookDistance),
                        e -> e != mob && e.isAlive() && mob.distanceToSqr(e) <= lookDistance * lookDistance)
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return lookAt != null;
    }

    @Override public boolean canContinueToUse() {
        return lookAt != null && lookAt.isAlive() && mob.distanceToSqr(lookAt) <= lookDistance * lookDistance && lookTime > 0;
    }

    @Override public void start() { lookTime = 40 + mob.getRandom().nextInt(40); }
    @Override public void stop() { lookAt = null; }
    @Override public void tick() {
        if (lookAt == null) return;
        mob.getLookControl().setLookAt(lookAt.getX(), lookAt.getEyeY(), lookAt.getZ());
        lookTime--;
    }
}
