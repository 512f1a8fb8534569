// Stand-in for Iron's Artifice's GunShootEvent: posted before (Pre, cancellable) and after (Post) a gun fires.
package io.redspace.irons_artifice.api;

import io.redspace.irons_artifice.gun.ShotProfile;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class GunShootEvent extends ShotEvent {
    protected GunShootEvent(LivingEntity entity, ItemStack gunStack, ShotProfile profile) { super(entity, gunStack, profile); }

    public static class Pre extends GunShootEvent implements ICancellableEvent {
        public Pre(LivingEntity entity, ItemStack gunStack, ShotProfile profile) { super(entity, gunStack, profile); }
    }

    public static class Post extends GunShootEvent {
        public Post(LivingEntity entity, ItemStack gunStack, ShotProfile profile) { super(entity, gunStack, profile); }
    }
}
