// Stand-in for Minecraft's Projectile: an owner, shooting, and hit dispatch to onHitEntity/onHitBlock.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;
import org.jspecify.annotations.Nullable;

/**
 * A projectile with an owner kept both by reference and by UUID, aiming from a direction or a
 * rotation, and hit dispatch; leftOwner turns true once its position leaves the owner's box grown
 * by one block, and until then the owner can't be hit.
 */
public abstract class Projectile extends Entity {
    private @Nullable Entity owner;
    private @Nullable UUID ownerId;
    protected boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
        this.ownerId = owner != null ? owner.getUUID() : null;
    }

    public @Nullable Entity getOwner() {
        if (owner != null && !owner.isRemoved()) return owner;
        if (ownerId != null) {
            Entity found = level().getEntity(ownerId);
            if (found != null) owner = found;
            return found;
        }
        return null;
    }

    protected double getDefaultGravity() { return 0.0; }
    public double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }

    /** Sets the motion along (x, y, z) at {@code velocity}, with a little random spread. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        double spread = 0.0075 * inaccuracy;
        Vec3 v = dir.add(random.nextGaussian() * spread, random.nextGaussian() * spread, random.nextGaussian() * spread)
                .scale(velocity);
        setDeltaMovement(v);
        double h = Math.sqrt(v.x * v.x + v.z * v.z);
        setYRot((float) Math.toDegrees(Math.atan2(v.x, v.z)));
        setXRot((float) Math.toDegrees(Math.atan2(v.y, h)));
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 dir = calculateViewVector(xRot, yRot);
        shoot(dir.x, dir.y, dir.z, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0.0 : m.y, m.z));
    }

    protected boolean canHitEntity(Entity entity) {
        if (entity == this || !entity.isAlive() || entity.isSpectator()) return false;
        Entity o = getOwner();
        return o == null || leftOwner || entity != o;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult result) { }
    protected void onHitBlock(BlockHitResult result) { }

    @Override
    public void tick() {
        if (!leftOwner) {
            Entity o = getOwner();
            leftOwner = o == null || !o.getBoundingBox().inflate(1.0).contains(position());
        }
        super.tick();
    }
}
