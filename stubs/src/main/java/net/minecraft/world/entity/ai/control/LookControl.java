// Stand-in for Minecraft's LookControl: turns the mob toward a wanted point on the next tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.*;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/**
 * Snaps body and head to face the point in one tick and ignores the rotation-speed arguments,
 * while Minecraft turns only the head a limited step per tick.
 */
public class LookControl {
    protected final Mob mob;
    private @Nullable Vec3 wanted;

    public LookControl(Mob mob) { this.mob = mob; }
    public void setLookAt(Vec3 pos) { setLookAt(pos.x, pos.y, pos.z); }
    public void setLookAt(Entity entity) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ()); }
    public void setLookAt(Entity entity, float yMax, float xMax) { setLookAt(entity); }
    public void setLookAt(double x, double y, double z, float yMax, float xMax) { setLookAt(x, y, z); }
    public void setLookAt(double x, double y, double z) { wanted = new Vec3(x, y, z); }

    public void tick() {
        if (wanted == null) return;
        double dx = wanted.x - mob.getX(), dy = wanted.y - mob.getEyeY(), dz = wanted.z - mob.getZ();
        double h = Math.sqrt(dx * dx + dz * dz);
        if (h > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
            mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f);
            mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, h)));
            mob.yHeadRot = mob.getYRot();
        }
        wanted = null;
    }
}
