// Stand-in for Minecraft's MoveBackToVillageGoal: the stand-in world has no villages, so it never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class MoveBackToVillageGoal extends Goal {
    public MoveBackToVillageGoal(PathfinderMob mob, double speed, boolean checkNoActionTime) {}

    @Override public boolean canUse() { return false; }
}
