// Stand-in for NeoForge's EntityTeleportEvent: a cancellable teleport with its target; EnderEntity for enderman-style hops.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    /**
     * There are no getters or setters for the target here, unlike NeoForge, where handlers can
     * read and move it.
     */
    protected double targetX, targetY, targetZ;

    protected EntityTeleportEvent(Entity entity, double x, double y, double z) {
        super(entity);
        targetX = x;
        targetY = y;
        targetZ = z;
    }

    public static class EnderEntity extends EntityTeleportEvent {
        public EnderEntity(LivingEntity entity, double x, double y, double z) {
            super(entity, x, y, z);
        }
    }
}
