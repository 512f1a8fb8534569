// Stand-in for Minecraft's Mob: goal selectors ticked each server tick, target, leash, home, drop chances, conversion.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import org.jspecify.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected int xpReward;
    protected LookControl lookControl;
    protected PathNavigation navigation;
    private @Nullable LivingEntity target;
    private boolean aggressive;
    private boolean persistenceRequired;
    private boolean noAi;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private @Nullable Entity leashHolder;
    private @Nullable BlockPos home;
    private int homeRadius = -1;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    protected void registerGoals() { }
    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this); }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    @Override
    protected AttributeSupplier.Builder fallbackAttributes() {
        return createMobAttributes().add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public int getMaxHeadXRot() { return 40; }
    public @Nullable LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public boolean removeWhenFarAway(double distSqr) { return true; }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085f); }

    /** Posts FinalizeSpawnEvent, then (unless cancelled) calls finalizeSpawn; false when the spawn is cancelled. */
    public static boolean finalizeSpawnWithEvent(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        FinalizeSpawnEvent event = NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, mob.getX(), mob.getY(), mob.getZ(),
                difficulty, reason, data));
        if (!event.isCanceled()) mob.finalizeSpawn(level, event.getDifficulty(), reason, event.getSpawnData());
        return !event.isSpawnCancelled();
    }

    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData data) { return data; }
    @Override
    public void tick() { super.tick(); if (!level().isClientSide()) tickLeash(); }

    @Override
    protected void serverAiStep() {
        if (noAi) return;
        // Both selectors do a full tick on every server tick here, while the game does a full tick
        // only every other tick and otherwise only updates running goals; the game's move and jump
        // controls are also absent.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        lookControl.tick();
    }

    protected @Nullable SoundEvent getAmbientSound() { return null; }

    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Only the attack damage attribute is dealt here, with no knockback or weapon and
        // enchantment bonuses, unlike the game.
        boolean hurt = target.hurtServer(level, damageSources().mobAttack(this), damage);
        if (hurt) setLastHurtMob(target);
        return hurt;
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        super.dropAllDeathLoot(level, source);
        if (wasRecentlyHit() && xpReward > 0) ExperienceOrb.award(level, position(), xpReward);
    }

    /** Drops equipment by drop chance (a chance above 1 always drops; otherwise only if a player hit recently). */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getDropChance(slot);
            if (stack.isEmpty() || chance <= 0) continue;
            if (chance > 1.0f || (recentlyHit && random.nextFloat() < chance)) {
                spawnAtLocation(level, stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    /** A player's right-click: leash handling, then {@link #mobInteract}. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        if (isLeashed() && getLeashHolder() == player) { dropLeash(); return InteractionResult.SUCCESS; }
        ItemStack held = player.getItemInHand(hand);
        if (held.is(Items.LEAD) && canBeLeashed() && !isLeashed()) {
            setLeashedTo(player, true);
            if (!player.getAbilities().instabuild) held.shrink(1);
            return InteractionResult.SUCCESS;
        }
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean canBeLeashed() { return true; }
    public boolean isLeashed() { return leashHolder != null; }
    public @Nullable Entity getLeashHolder() { return leashHolder; }
    public void setLeashedTo(Entity holder, boolean broadcast) { leashHolder = holder; }

    /** Unties the leash and drops the lead. */
    public void dropLeash() {
        if (leashHolder == null) return;
        leashHolder = null;
        if (level() instanceof ServerLevel level) spawnAtLocation(level, new ItemStack(Items.LEAD));
    }

    protected void tickLeash() {
        if (leashHolder == null) return;
        if (!leashHolder.isAlive() || leashHolder.level() != level() || distanceTo(leashHolder) > 12.0f) {
            dropLeash();
            return;
        }
        if (distanceTo(leashHolder) > 6.0f) navigation.moveTo(leashHolder, 1.0);
    }

    public void setHomeTo(BlockPos pos, int radius) { home = pos.immutable(); homeRadius = radius; }
    public void clearHome() { homeRadius = -1; }
    public boolean hasHome() { return homeRadius != -1 && home != null; }
    public BlockPos getHomePosition() { return home != null ? home : BlockPos.ZERO; }
    public boolean isWithinHome() { return isWithinHome(blockPosition()); }

    public boolean isWithinHome(BlockPos pos) {
        return !hasHome() || home.distSqr(pos) < (double) homeRadius * homeRadius;
    }

    /** Replaces this mob by a new one of {@code type} in place; null if it could not be made. */
    public <T extends Mob> @Nullable T convertTo(EntityType<T> type, ConversionParams params,
            ConversionParams.AfterConversion<T> after) {
        if (isRemoved()) return null;
        T mob = type.create(level(), EntitySpawnReason.CONVERSION);
        if (mob == null) return null;
        mob.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
        mob.setCustomName(getCustomName());
        mob.setCustomNameVisible(isCustomNameVisible());
        mob.setNoAi(isNoAi());
        mob.setInvulnerable(isInvulnerable());
        mob.setSilent(isSilent());
        if (isPersistenceRequired()) mob.setPersistenceRequired();
        if (params.keepEquipment()) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = getItemBySlot(slot);
                if (!stack.isEmpty()) {
                    mob.setItemSlot(slot, stack.copy());
                    mob.setDropChance(slot, getDropChance(slot));
                }
            }
        }
        if (leashHolder != null) { mob.setLeashedTo(leashHolder, true); leashHolder = null; }
        after.finalizeConversion(mob);
        if (level() instanceof ServerLevel level) level.addFreshEntity(mob);
        discard();
        return mob;
    }
}
