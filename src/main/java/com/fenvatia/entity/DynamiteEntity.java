package com.fenvatia.entity;

import com.fenvatia.registry.ModEntities;
import com.fenvatia.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A thrown stick of dynamite. It flies in an arc, bounces off blocks and bodies, sheds smoke and
 * sparks from its fuse while it burns down, and explodes when the fuse runs out.
 */
public class DynamiteEntity extends ThrowableItemProjectile {

    private static final EntityDataAccessor<Integer> DATA_FUSE =
            SynchedEntityData.defineId(DynamiteEntity.class, EntityDataSerializers.INT);

    /** Ticks from the throw to the explosion (~2.8s). */
    public static final int FUSE = 56;
    /** Half the stick's length. */
    public static final float HALF_LENGTH = 0.20F;
    /** Height of the stick's centre above the entity position. */
    public static final float LIFT = 0.08F;
    /** Render scale of the stick. */
    public static final float SCALE = 0.60F;

    /** Tumble angle of the stick, degrees. */
    public float spin;
    /** {@link #spin} on the previous tick. */
    public float spinO;
    /** Compass heading of the flight path, degrees. */
    public float heading;

    /** Explosion power. */
    private static final float POWER = 2.2F;

    public DynamiteEntity(EntityType<? extends DynamiteEntity> type, Level level) {
        super(type, level);
    }

    public DynamiteEntity(Level level, LivingEntity thrower, ItemStack stack) {
        super(ModEntities.DYNAMITE.get(), thrower, level, stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The parent's synced entries must still be defined.
        super.defineSynchedData(builder);
        // Starts full, so clients show a fresh fuse before the first update arrives.
        builder.define(DATA_FUSE, FUSE);
    }

    public int getFuse() {
        return entityData.get(DATA_FUSE);
    }

    /** Sets the remaining fuse, never below 4 ticks. */
    public void setFuse(int ticks) {
        // A stick set this way always burns at least 4 more ticks. For example, setFuse(0) stores
        // 4.
        entityData.set(DATA_FUSE, Math.max(4, ticks));
    }

    /**
     * Detonates a stick at the given position. The blast uses {@code ExplosionInteraction.NONE}, so
     * it affects entities without breaking blocks.
     */
    public static void blowUp(ServerLevel level, @Nullable Entity source, double x, double y, double z) {
        // false means no fire.
        level.explode(source, x, y, z, POWER, false, Level.ExplosionInteraction.NONE);
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.DYNAMITE.get();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.045D;
    }

    @Override
    public void tick() {
        super.tick();
        // Runs on both sides, but only the server stores the decremented value; clients just read
        // the synced fuse.
        int fuse = getFuse() - 1;

        // Clients only animate and draw particles, then return, so only the server counts the fuse
        // down, plays the fizz and explodes.
        if (level().isClientSide()) {
            tumble();
            Vec3 flame = fuseEnd(1.0F);
            // Smoke every tick, a small flame every other tick, and sparks once the fuse is nearly spent.
            level().addParticle(ParticleTypes.SMOKE, flame.x, flame.y, flame.z, 0.0D, 0.02D, 0.0D);
            if (tickCount % 2 == 0) {
                level().addParticle(ParticleTypes.SMALL_FLAME, flame.x, flame.y, flame.z, 0.0D, 0.01D, 0.0D);
            }
            // Reads the synced fuse, so sparks show on odd ticks during the last 15 ticks.
            if (getFuse() < 16 && tickCount % 2 == 1) {
                level().addParticle(ParticleTypes.ELECTRIC_SPARK, flame.x, flame.y, flame.z,
                        (random.nextDouble() - 0.5D) * 0.2D, 0.1D, (random.nextDouble() - 0.5D) * 0.2D);
            }
            return;
        }

        // Writing the synced value is what lets clients time the sparks.
        entityData.set(DATA_FUSE, fuse);
        if (tickCount % 10 == 0) {
            playSound(SoundEvents.TNT_PRIMED, 0.25F, 1.8F);
        }
        // FUSE of 56 at 20 ticks a second gives 2.8s. The blast sits 0.1 above the entity
        // position.
        if (fuse <= 0) {
            blowUp((ServerLevel) level(), this, getX(), getY() + 0.1D, getZ());
            discard();
        }
    }

    /**
     * Client-side tumbling: the heading follows the horizontal motion, the spin grows with speed,
     * and once the stick is slow it eases towards lying flat.
     */
    private void tumble() {
        spinO = spin;
        Vec3 v = getDeltaMovement();
        double flat = v.horizontalDistance();
        if (flat > 0.02D) {
            // The heading only updates with real sideways motion, so a near-vertical drop keeps
            // its last heading and atan2 of tiny values can't make it jitter.
            heading = (float) (Math.atan2(v.x, v.z) * (180.0D / Math.PI));
        }
        double speed = v.length();
        if (speed > 0.12D) {
            // Capped at 40 degrees a tick. Speed 0.5 adds 19 degrees, and any speed above about
            // 1.05 hits the cap.
            spin += (float) Math.min(40.0D, speed * 38.0D);
        } else {
            // Ease toward the nearest horizontal orientation (90 degrees modulo 180) so it rests lying flat.
            float target = Math.round((spin - 90.0F) / 180.0F) * 180.0F + 90.0F;
            // Closes 35% of the gap each tick. Spin 200 targets 270 and moves to 224.5.
            spin += (target - spin) * 0.35F;
        }
    }

    /** World position of the fuse's tip (the burning end), interpolated for a smooth render. */
    public Vec3 fuseEnd(float partialTicks) {
        // spinO is captured at the start of tumble(), so this blends across exactly one tick.
        float a = (float) Math.toRadians(spinO + (spin - spinO) * partialTicks);
        float h = (float) Math.toRadians(heading);
        // The stick's long axis: tilted from vertical by the spin, pointing along the heading.
        double up = Math.cos(a);
        double fwd = Math.sin(a);
        double cx = getX();
        double cy = getY() + LIFT;
        double cz = getZ();
        // The tip sits 0.08 past the stick's end: 0.28 from the centre, or 0.36 above the position
        // when upright.
        double len = HALF_LENGTH + 0.08D;
        // Uses sin(h) for x and cos(h) for z, matching atan2(x, z) in tumble().
        return new Vec3(cx + Math.sin(h) * fwd * len, cy + up * len, cz + Math.cos(h) * fwd * len);
    }

    /**
     * A body hit reverses the motion and keeps a quarter of it, so (0.8, 0, 0) becomes (-0.2, 0,
     * 0).
     */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Rebound off the body without harming it.
        setDeltaMovement(getDeltaMovement().scale(-0.25D));
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // Bounce: reflect off the struck face and shed energy. Detonation always waits for the fuse.
        Vec3 v = getDeltaMovement();
        switch (result.getDirection().getAxis()) {
            case X -> setDeltaMovement(-v.x * 0.35D, v.y * 0.6D, v.z * 0.6D);
            // A floor bounce keeps 30% of the drop and half the slide. Landing at y -0.5 rebounds
            // at 0.15.
            case Y -> setDeltaMovement(v.x * 0.5D, -v.y * 0.3D, v.z * 0.5D);
            case Z -> setDeltaMovement(v.x * 0.6D, v.y * 0.6D, -v.z * 0.35D);
        }
        // Uses the speed before the bounce. About 0.14 blocks a tick or less stays silent, so
        // resting and sliding make no noise.
        if (v.lengthSqr() > 0.02D) {
            playSound(SoundEvents.WOOD_HIT, 0.5F, 1.4F);
        }
        // Step just off the face so it cannot re-collide with the block it bounced off.
        Vec3 back = result.getLocation().add(Vec3.atLowerCornerOf(result.getDirection().getUnitVec3i()).scale(0.05D));
        setPos(back.x, back.y, back.z);
    }

    /** Primed sticks are not saved with the world. */
    @Override
    public boolean shouldBeSaved() {
        return false;
    }
}
