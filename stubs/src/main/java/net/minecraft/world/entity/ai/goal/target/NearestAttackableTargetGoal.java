// Stand-in for Minecraft's NearestAttackableTargetGoal: now and then targets the nearest matching entity within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import org.jspecify.annotations.Nullable;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected final TargetingConditions targetConditions;
    protected @Nullable LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) { this(mob, type, 10, mustSee, false, null); }

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int randomInterval, boolean mustSee, boolean mustReach,
                                       TargetingConditions.@Nullable Selector selector) {
        super(mob, mustSee, mustReach);
        this.targetType = type;
        this.randomInterval = randomInterval;
        this.targetConditions = TargetingConditions.forCombat().selector(selector);
        if (!mustSee) targetConditions.ignoreLineOfSight();
    }

    @Override public boolean canUse() {
        // The interval is used as given, whereas Minecraft halves it with reducedTickDelay when
        // the goal is built.
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        double d = getFollowDistance();
        targetConditions.range(d);
        target = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(d, 4.0, d), e -> canAttack(e, targetConditions))
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return target != null;
    }

    @Override public void start() { mob.setTarget(target); }
}
