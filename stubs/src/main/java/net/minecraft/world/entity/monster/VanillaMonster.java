// Host class for the plain vanilla hostiles the mod names (zombie, skeleton, spider, ...): a monster without AI.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class VanillaMonster extends Monster {
    public VanillaMonster(EntityType<? extends VanillaMonster> type, Level level) { super(type, level); }
}
