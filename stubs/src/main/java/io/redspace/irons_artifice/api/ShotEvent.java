// Stand-in base for Iron's Artifice's shot events: the shooter, the gun stack and the shot profile.
package io.redspace.irons_artifice.api;

import io.redspace.irons_artifice.gun.ShotProfile;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class ShotEvent extends Event {
    private final LivingEntity entity;
    private final ItemStack gunStack;
    private final ShotProfile shotProfile;

    protected ShotEvent(LivingEntity entity, ItemStack gunStack, ShotProfile shotProfile) {
        this.entity = entity;
        this.gunStack = gunStack;
        this.shotProfile = shotProfile;
    }

    public LivingEntity getEntity() { return entity; }
    public ShotProfile getShotProfile() { return shotProfile; }
}
