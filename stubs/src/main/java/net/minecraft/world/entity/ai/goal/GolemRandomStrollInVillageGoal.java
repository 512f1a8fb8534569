// Stand-in for Minecraft's GolemRandomStrollInVillageGoal: a plain, rarer random stroll.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class GolemRandomStrollInVillageGoal extends WaterAvoidingRandomStrollGoal {
    public GolemRandomStrollInVillageGoal(PathfinderMob mob, double speed) { super(mob, speed, 240); }
}
