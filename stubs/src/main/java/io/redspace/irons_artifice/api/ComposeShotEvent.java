// Stand-in for Iron's Artifice's ComposeShotEvent: posted while a shot's profile is built, so listeners can modify it.
package io.redspace.irons_artifice.api;

import io.redspace.irons_artifice.gun.ShotProfile;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ComposeShotEvent extends ShotEvent {
    public ComposeShotEvent(LivingEntity entity, ItemStack gunStack, ShotProfile profile) { super(entity, gunStack, profile); }
}
