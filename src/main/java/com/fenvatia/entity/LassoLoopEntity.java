package com.fenvatia.entity;

import com.fenvatia.lasso.LassoService;
import com.fenvatia.registry.ModEntities;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The loop of a thrown lasso, in flight. On a hit on a ropeable mob the capture is handed to
 * {@link LassoService} and the loop disappears. On a miss, a block hit or an unropeable target it
 * retracts and reels itself back to the thrower.
 */
public class LassoLoopEntity extends ThrowableProjectile {

    /**
     * Synced, because tick() reels in on clients as well as the server.
     */
    private static final EntityDataAccessor<Boolean> DATA_RETRACTING =
            SynchedEntityData.defineId(LassoLoopEntity.class, EntityDataSerializers.BOOLEAN);
    /** Whether the loop was thrown from the off hand. */
    private static final EntityDataAccessor<Boolean> DATA_OFFHAND =
            SynchedEntityData.defineId(LassoLoopEntity.class, EntityDataSerializers.BOOLEAN);

    /** Ticks of free flight before the throw gives up and retracts (~1.6s). */
    private static final int MAX_FLIGHT = 32;

    /**
     * Not synced or saved. Counts both flight and reel-in, so the reel-in limit is measured from
     * the throw.
     */
    private int flight;

    public LassoLoopEntity(EntityType<? extends LassoLoopEntity> type, Level level) {
        super(type, level);
    }

    public LassoLoopEntity(Level level, LivingEntity thrower, InteractionHand hand) {
        this(ModEntities.LASSO_LOOP.get(), level);
        setOwner(thrower);
        Vec3 look = thrower.getLookAngle();
        Vec3 eye = thrower.getEyePosition();
        // Start half a block ahead of the eyes, slightly below them.
        setPos(eye.x + look.x * 0.5D, eye.y - 0.15D + look.y * 0.5D, eye.z + look.z * 0.5D);
        entityData.set(DATA_OFFHAND, hand == InteractionHand.OFF_HAND);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_RETRACTING, false);
        builder.define(DATA_OFFHAND, false);
    }

    public boolean isRetracting() {
        return entityData.get(DATA_RETRACTING);
    }

    /** Whether the throwing hand was the off hand. */
    public boolean thrownOffhand() {
        return entityData.get(DATA_OFFHAND);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.035D;
    }

    @Override
    public void tick() {
        Entity owner = getOwner();
        boolean server = !level().isClientSide();

        // Only the server discards. Clients follow the removal.
        if (server && (owner == null || !owner.isAlive() || owner.level() != level())) {
            discard();
            return;
        }

        // Reeling skips super.tick(), so there is no gravity or collision, and position is set
        // directly.
        if (isRetracting()) {
            reelIn(owner, server);
            return;
        }

        super.tick();
        flight++;

        // isAlive() matters because super.tick() may already have discarded the loop after a
        // capture.
        if (server && isAlive() && owner != null && (flight > MAX_FLIGHT || distanceTo(owner) > LassoService.THROW_RANGE)) {
            retract();
        }
    }

    /** Moves the loop back toward the owner's hand and removes it once it arrives or takes too long. */
    private void reelIn(Entity owner, boolean server) {
        flight++;
        if (owner == null) {
            if (server) {
                discard();
            }
            return;
        }

        // Aims 0.45 below the owner's eyes.
        Vec3 hand = owner.getEyePosition().add(0, -0.45D, 0);
        Vec3 to = hand.subtract(position());
        double d = to.length();

        // Reeling ends on arrival or at 92 ticks after the throw.
        if (d < 1.2D || flight > MAX_FLIGHT + 60) {
            if (server) {
                discard();
            }
            return;
        }

        // Accelerates as it winds in, never overshooting the hand.
        Vec3 step = to.scale(Math.min(1.0D, (0.55D + flight * 0.02D) / d));
        setDeltaMovement(step);
        setPos(position().add(step));
    }

    public void retract() {
        // Repeat calls do nothing, so the sound plays once.
        if (isRetracting()) {
            return;
        }
        entityData.set(DATA_RETRACTING, true);
        setNoGravity(true);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.FISHING_BOBBER_RETRIEVE,
                SoundSource.PLAYERS, 0.7F, 0.6F);
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // A retracting loop hits nothing. The owner and non-living entities are skipped.
        return !isRetracting() && entity instanceof LivingEntity && entity != getOwner()
                && super.canHitEntity(entity);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Capture needs a ServerPlayer thrower. For any other owner, the hit is ignored and the
        // loop keeps going.
        if (level().isClientSide() || !(getOwner() instanceof ServerPlayer thrower)) {
            return;
        }
        Entity hit = result.getEntity();
        if (LassoService.canRope(hit)) {
            LassoService.capture(thrower, (Mob) hit);
            LassoService.forgetLoop(thrower, this);
            discard();
        } else {
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.WOOL_HIT,
                    SoundSource.PLAYERS, 1.0F, 0.8F);
            // Tell the thrower when the target is too ornery to be roped.
            if (LassoService.isTooOrnery(hit)) {
                thrower.sendOverlayMessage(Component
                        .translatable("message.fenvatia.lasso.too_ornery", hit.getName()).withColor(0xC8553D));
            }
            setDeltaMovement(getDeltaMovement().scale(-0.2D));
            retract();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        if (!level().isClientSide()) {
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.WOOL_HIT,
                    SoundSource.PLAYERS, 0.8F, 0.9F);
            retract();
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        // Every removal on the server clears the thrower's loop from LassoService.
        if (!level().isClientSide() && getOwner() instanceof ServerPlayer thrower) {
            LassoService.forgetLoop(thrower, this);
        }
        super.remove(reason);
    }

    /**
     * The argument is a squared distance, hence 96 × 96.
     */
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Stays renderable up to 96 blocks away.
        return distance < 96.0D * 96.0D;
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }
}
