// Stand-in for Minecraft's Pillager: a patrolling monster (no crossbow AI here).
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.level.Level;

public class Pillager extends PatrollingMonster {
    public Pillager(EntityType<? extends Pillager> type, Level level) { super(type, level); }
}
