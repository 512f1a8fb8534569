// Stand-in for Iron's Artifice's bullet: joins the level, then crosses its whole range at once and hurts the first living entity on its line.
package io.redspace.irons_artifice.entity;

import io.redspace.irons_artifice.damage.DamageSources;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class BulletProjectile extends Projectile {
    private float damage;
    private double range = 48;
    public BulletProjectile(EntityType<? extends BulletProjectile> type, Level level) { super(type, level); }

    /** Starts at the shooter's eyes heading along {@code dir}. */
    public void setup(LivingEntity shooter, Vec3 dir, float damage, double range) {
        setOwner(shooter);
        Vec3 eye = shooter.getEyePosition();
        setPos(eye.x, eye.y, eye.z);
        setDeltaMovement(dir.normalize());
        this.damage = damage;
        this.range = range;
    }

    /** Hurts the nearest living entity on the line (never the shooter) with bullet damage, then removes the bullet. */
    public @Nullable LivingEntity resolve(ServerLevel level) {
        Vec3 from = position(), d = getDeltaMovement().scale(range);
        LivingEntity hit = null;
        double best = 2;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(from, from.add(d)).inflate(1.0),
                this::canHitEntity)) {
            double t = clip(e.getBoundingBox().inflate(0.1), from, d);
            if (t >= 0 && t < best) {
                best = t;
                hit = e;
            }
        }
        if (hit != null) {
            Vec3 at = from.add(d.scale(best));
            setPos(at.x, at.y, at.z);
            hit.hurtServer(level, DamageSources.bullet(this, getOwner()), damage);
        }
        discard();
        return hit;
    }

    /** Fraction of the segment from {@code o} along {@code d} where it enters the box, or -1 when it misses. */
    private static double clip(AABB b, Vec3 o, Vec3 d) {
        double[] lo = {b.minX - o.x, b.minY - o.y, b.minZ - o.z}, hi = {b.maxX - o.x, b.maxY - o.y, b.maxZ - o.z}, v = {d.x, d.y, d.z};
        double tMin = 0, tMax = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(v[i]) < 1.0E-9) {
                if (lo[i] > 0 || hi[i] < 0) return -1;
                continue;
            }
            double t1 = lo[i] / v[i], t2 = hi[i] / v[i];
            tMin = Math.max(tMin, Math.min(t1, t2));
            tMax = Math.min(tMax, Math.max(t1, t2));
            if (tMin > tMax) return -1;
        }
        return tMin;
    }

    @Override public void tick() { if (level() instanceof ServerLevel level && isAlive()) resolve(level); }
}
