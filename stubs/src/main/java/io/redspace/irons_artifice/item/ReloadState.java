// Stand-in for Iron's Artifice's ReloadState: a gun stack's reload, timed on its level's game clock.
package io.redspace.irons_artifice.item;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public record ReloadState(Level level, long start, int duration) {
    private static final Map<ItemStack, ReloadState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public static @Nullable ReloadState get(ItemStack stack) { return STATES.get(stack); }
    public static void start(ItemStack stack, Level level, int ticks) { STATES.put(stack, new ReloadState(level, level.getGameTime(), Math.max(1, ticks))); }
    public static void clear(ItemStack stack) { STATES.remove(stack); }
    public boolean isFinished() { return level.getGameTime() >= start + duration; }
    public float percent(float partialTicks) { return Math.min(1f, Math.max(0f, (level.getGameTime() - start + partialTicks) / duration)); }
}
