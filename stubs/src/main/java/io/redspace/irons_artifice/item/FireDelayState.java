// Stand-in for Iron's Artifice's FireDelayState: the tick until which a shooter's gun is still cycling after a shot.
package io.redspace.irons_artifice.item;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class FireDelayState {
    private static final Map<LivingEntity, Long> UNTIL = Collections.synchronizedMap(new WeakHashMap<>());

    public static void start(LivingEntity shooter, int ticks) { UNTIL.put(shooter, shooter.level().getGameTime() + ticks); }

    public static boolean isActive(LivingEntity shooter, ItemStack stack) {
        return stack.getItem() instanceof GunItem && shooter.level().getGameTime() < UNTIL.getOrDefault(shooter, 0L);
    }
}
