// Stand-in for Minecraft's Entity: position, rotation, motion, synced data and attachments held in plain fields.
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.attachment.AttachmentType;
import org.jspecify.annotations.Nullable;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    public boolean hurtMarked;
    public boolean noPhysics;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    /**
     * Starts true and nothing here updates it, whereas in Minecraft it starts false and move()
     * sets it from collisions.
     */
    private boolean onGround = true;
    private boolean noGravity;
    private boolean invisible, glowing, shiftKeyDown, silent, invulnerable;
    private @Nullable RemovalReason removalReason;
    private @Nullable Component customName;
    private boolean customNameVisible;
    private @Nullable CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private @Nullable Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    public EntityType<?> getType() { return type; }
    public boolean is(TagKey<EntityType<?>> tag) { return type.is(tag); }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return DAMAGE_SOURCES; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getX(double scale) { return x + getBbWidth() * scale; }
    public double getY(double scale) { return y + getBbHeight() * scale; }
    public double getZ(double scale) { return z + getBbWidth() * scale; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return new BlockPos(getBlockX(), getBlockY(), getBlockZ()); }
    public float getEyeHeight() { return type.getEyeHeight(); }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    /**
     * Ignores partialTick, whereas Minecraft interpolates from the previous tick's position, as it
     * also does in getPosition(partialTick).
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public Vec3 getPosition(float partialTick) { return position(); }
    /**
     * Half a block below the eyes, whereas Minecraft uses 0.7 of the eye height above the
     * interpolated position.
     */
    public Vec3 getRopeHoldPosition(float partialTick) { return getEyePosition().add(0, -0.5, 0); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /**
     * Copies the new position into xo, yo and zo but leaves yRotO and xRotO, which Minecraft's
     * snapTo also resets.
     */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        setYRot(yRot);
        setXRot(xRot);
    }

    public void snapTo(double x, double y, double z) { snapTo(x, y, z, yRot, xRot); }
    public void snapTo(Vec3 pos) { snapTo(pos.x, pos.y, pos.z); }

    public void snapTo(BlockPos pos, float yRot, float xRot) {
        snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }

    public void teleportTo(double x, double y, double z) { snapTo(x, y, z); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    /**
     * Returns the body yaw, whereas Minecraft's Entity returns 0 here and only LivingEntity tracks
     * a separate head rotation.
     */
    public float getYHeadRot() { return yRot; }
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    /** The first non-air block along the look ray within {@code distance}, or a miss at its end. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        // Samples the ray every 0.05 blocks, treats any non-air block as a full cube and ignores
        // fluids, whereas Minecraft clips the exact ray against block shapes.
        Vec3 eye = getEyePosition(), look = getLookAngle();
        BlockPos last = BlockPos.containing(eye.x, eye.y, eye.z);
        for (double d = 0.05; d <= distance; d += 0.05) {
            Vec3 p = eye.add(look.scale(d));
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            if (bp.equals(last)) continue;
            if (!level.getBlockState(bp).isAir()) {
                Direction face = bp.getY() != last.getY() ? (bp.getY() < last.getY() ? Direction.UP : Direction.DOWN)
                        : bp.getX() != last.getX() ? (bp.getX() < last.getX() ? Direction.EAST : Direction.WEST)
                        : (bp.getZ() < last.getZ() ? Direction.SOUTH : Direction.NORTH);
                return new BlockHitResult(p, face, bp, false);
            }
            last = bp;
        }
        Vec3 end = eye.add(look.scale(distance));
        return BlockHitResult.miss(end, getDirection(), BlockPos.containing(end.x, end.y, end.z));
    }

    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double h = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * h, -Math.sin(pitch), Math.cos(yaw) * h);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); }
    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    /**
     * Always false, whereas Minecraft tracks water contact each tick.
     */
    public boolean isInWater() { return false; }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }
    public boolean closerThan(Entity other, double distance) { return distanceToSqr(other) < distance * distance; }

    /** One game tick: ages the entity and applies its motion. */
    public void tick() { baseTick(); }

    /**
     * Only saves the last position and rotation and counts ticks, whereas Minecraft's baseTick
     * also handles fire, portals and fluids.
     */
    public void baseTick() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
    }

    /**
     * Moves by the offset with no collision, unlike Minecraft's move, which takes a MoverType and
     * stops at blocks.
     */
    public void move(Vec3 by) { setPos(x + by.x, y + by.y, z + by.z); }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { setRemoved(reason); }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) stopRiding();
    }

    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
    public boolean shouldBeSaved() { return removalReason == null || removalReason.shouldSave(); }
    /**
     * Always false here, whereas in Minecraft hurtServer is abstract, so each entity type decides.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    /**
     * A fixed 64-block cutoff, whereas Minecraft scales the limit with the bounding box size and a
     * view scale.
     */
    public boolean shouldRenderAtSqrDistance(double distance) { return distance < 64 * 64; }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getName() { return customName != null ? customName : getTypeName(); }
    public Component getDisplayName() { return getName(); }
    public String getPlainTextName() { return getName().getString(); }
    public @Nullable Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { this.customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public boolean isSpectator() { return false; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    /**
     * Follows the shift key, whereas Minecraft checks for the crouching pose.
     */
    public boolean isCrouching() { return shiftKeyDown; }

    /** NeoForge's free-form per-entity tag. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    public void playSound(SoundEvent sound) { playSound(sound, 1.0f, 1.0f); }
    public net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.NEUTRAL; }
    public boolean isPassenger() { return vehicle != null; }
    /**
     * Always false, whereas Minecraft returns true while any passenger rides.
     */
    public boolean isVehicle() { return false; }
    public void stopRiding() { vehicle = null; }

    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        return spawnAtLocation(level, stack, 0.0f);
    }

    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        if (!attachments.containsKey(type)) {
            T value = type.createDefault();
            if (value == null) return null;
            attachments.put(type, value);
        }
        return (T) attachments.get(type);
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T setData(AttachmentType<T> type, T value) {
        return value == null ? (T) attachments.remove(type) : (T) attachments.put(type, value);
    }

    public <T> @Nullable T setData(Supplier<AttachmentType<T>> type, T value) { return setData(type.get(), value); }
    public boolean hasData(AttachmentType<?> type) { return attachments.get(type) != null; }
    public <T> boolean hasData(Supplier<AttachmentType<T>> type) { return hasData(type.get()); }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }
    public <T> @Nullable T removeData(Supplier<AttachmentType<T>> type) { return removeData(type.get()); }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getExistingDataOrNull(AttachmentType<T> type) { return (T) attachments.get(type); }

    public <T> @Nullable T getExistingDataOrNull(Supplier<AttachmentType<T>> type) {
        return getExistingDataOrNull(type.get());
    }

    /** Every attachment currently held, for saving or copying. */
    public Map<AttachmentType<?>, Object> attachments() { return attachments; }
    protected void addAdditionalSaveData(ValueOutput output) { }
    protected void readAdditionalSaveData(ValueInput input) { }

    /** Writes this entity's own fields (the mod's part) to {@code output}. */
    public void saveWithoutId(ValueOutput output) { addAdditionalSaveData(output); }

    /** Reads back what {@link #saveWithoutId} wrote. */
    public void load(ValueInput input) { readAdditionalSaveData(input); }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getPlainTextName() + "'/" + id + ", x=" + Math.round(x * 100) / 100.0
                + ", y=" + Math.round(y * 100) / 100.0 + ", z=" + Math.round(z * 100) / 100.0 + "]";
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
