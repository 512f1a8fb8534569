// Stand-in for Minecraft's ThrowableProjectile: flies by its motion each tick with gravity, stopping at the first entity or block.
package net.minecraft.world.entity.projectile;

import java.util.List;
import net.minecraft.core.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;
import org.jspecify.annotations.Nullable;

/**
 * Moves each tick from its position along its motion, stopping at the first hit, then applies 0.99
 * drag and gravity unless the hit removed it or replaced its motion.
 */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level);
        setOwner(owner);
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        HitResult hit = findHit(from, to);
        setPos(hit != null ? hit.getLocation() : to);
        if (hit != null && !isRemoved()) onHit(hit);
        if (isRemoved()) return;
        if (getDeltaMovement() == motion) setDeltaMovement(motion.scale(0.99));
        // Gravity stays 0 unless a subclass overrides getDefaultGravity, whereas the game's
        // throwables default to 0.03.
        double g = getGravity();
        if (g != 0) setDeltaMovement(getDeltaMovement().add(0, -g, 0));
    }

    /** The first block (sampled every 0.1 block) or hittable entity on the segment from..to. */
    protected @Nullable HitResult findHit(Vec3 from, Vec3 to) {
        Vec3 d = to.subtract(from);
        double len = d.length();
        int steps = Math.max(1, (int) Math.ceil(len / 0.1));
        BlockHitResult blockHit = null;
        double blockT = 2.0;
        BlockPos last = BlockPos.containing(from.x, from.y, from.z);
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 p = from.add(d.scale(t));
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            if (bp.equals(last)) continue;
            if (!level().getBlockState(bp).isAir()) {
                Direction face = bp.getY() != last.getY() ? (bp.getY() < last.getY() ? Direction.UP : Direction.DOWN)
                        : bp.getX() != last.getX() ? (bp.getX() < last.getX() ? Direction.EAST : Direction.WEST)
                        : (bp.getZ() < last.getZ() ? Direction.SOUTH : Direction.NORTH);
                blockHit = new BlockHitResult(from.add(d.scale((double) (i - 1) / steps)), face, bp, false);
                blockT = (double) (i - 1) / steps;
                break;
            }
            last = bp;
        }
        AABB sweep = getBoundingBox().expandTowards(d).inflate(1.0);
        List<Entity> near = level().getEntities(this, sweep, this::canHitEntity);
        EntityHitResult best = null;
        double bestT = blockT;
        for (Entity e : near) {
            AABB box = e.getBoundingBox().inflate(0.3);
            if (box.contains(from)) continue; // already inside: let it leave
            for (int i = 1; i <= steps; i++) {
                double t = (double) i / steps;
                if (t >= bestT) break;
                Vec3 p = from.add(d.scale(t));
                if (box.contains(p)) {
                    best = new EntityHitResult(e, p);
                    bestT = t;
                    break;
                }
            }
        }
        return best != null ? best : blockHit;
    }
}
