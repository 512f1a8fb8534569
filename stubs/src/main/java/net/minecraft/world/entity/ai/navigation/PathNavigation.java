// Stand-in for Minecraft's PathNavigation: no pathfinding, the mob walks straight at its target a little each tick.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class PathNavigation {
    protected final Mob mob;
    private @Nullable Vec3 target;
    private @Nullable Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        // Always true, whereas Minecraft returns false when no path can be found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        targetEntity = entity;
        return true;
    }

    public boolean isDone() { return target == null; }
    public void stop() { target = null; targetEntity = null; }

    /** Steps straight toward the target by speed x movement speed; done within one block. */
    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            target = targetEntity.position();
        }
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0) { stop(); return; }
        // Moves straight on x and z and never changes y, unlike Minecraft, which follows a
        // computed path.
        double step = Math.min(dist, speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        mob.setPos(mob.getX() + dx / dist * step, mob.getY(), mob.getZ() + dz / dist * step);
        mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f);
    }
}
