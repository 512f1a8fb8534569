// Stand-in for Minecraft's AgeableMob: an age counter; negative age is a baby.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public abstract @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner);

    public void setBaby(boolean baby) { age = baby ? -24000 : 0; }
    @Override
    public boolean isBaby() { return age < 0; }
    @Override
    public void aiStep() { super.aiStep(); if (age < 0) age++; else if (age > 0) age--; }
}
