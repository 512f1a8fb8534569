// Stand-in for Minecraft's LivingEntity: health, attributes, effects, equipment, item use and damage in plain fields.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.*;
import org.jspecify.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier defaults;
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usingHand = InteractionHand.MAIN_HAND;
    private @Nullable LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private @Nullable LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    protected @Nullable Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    private @Nullable BlockPos sleepingPos;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = DefaultAttributes.getSupplier(type);
        this.defaults = s != null ? s : fallbackAttributes().build();
        this.health = getMaxHealth();
    }

    /** Attributes used when no defaults were registered for the type. */
    protected AttributeSupplier.Builder fallbackAttributes() { return createLivingAttributes(); }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.SCALE);
    }

    /** The attribute instance, or null when the entity does not have that attribute. */
    public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, defaults::createInstance);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance inst = getAttribute(attribute);
        return inst != null ? inst.getValue() : attribute.value().getDefaultValue();
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        AttributeInstance inst = getAttribute(attribute);
        return inst != null ? inst.getBaseValue() : attribute.value().getDefaultValue();
    }

    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.clamp(health, 0.0f, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0.0f; }
    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0f; }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        if (isRemoved()) return true;
        return isInvulnerable() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /**
     * Damage: posts LivingIncomingDamageEvent (cancellable, amount changeable), applies armor and resistance,
     * lowers health and dies at zero (posting LivingDeathEvent).
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // No invulnerability window follows a hit here, so each repeated hit lands in full, and
        // absorption, shield blocking and protection enchantments are not applied, unlike the
        // game.
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        if (amount <= 0) return false;
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue(), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float cut = Math.clamp(armor - amount / (2.0f + toughness / 4.0f), armor * 0.2f, 20.0f);
            amount *= 1.0f - cut / 25.0f;
        }
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null) amount *= Math.max(0.0f, 1.0f - (resistance.getAmplifier() + 1) * 0.2f);
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) { setLastHurtByMob(living); living.setLastHurtMob(this); }
        if (attacker instanceof Player player) { lastHurtByPlayer = player; lastHurtByPlayerTime = tickCount; }
        hurtTime = 10;
        setHealth(health - amount);
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (death != null) playSound(death, 1.0f, 1.0f);
            die(source);
        } else {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) playSound(hurt, 1.0f, 1.0f);
        }
        return true;
    }

    /** Death: posts LivingDeathEvent (cancel keeps it alive), drops loot on the server, then the body is removed. */
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (level() instanceof ServerLevel level) { dropAllDeathLoot(level, source); }
        // The body is removed at once here, while the game keeps it for a death animation before
        // removing it.
        onDeathRemove();
    }

    /** What happens to the body after death; mobs are removed, players stay until respawned. */
    protected void onDeathRemove() { remove(RemovalReason.KILLED); }
    public boolean wasRecentlyHit() { return lastHurtByPlayer != null && tickCount - lastHurtByPlayerTime < 100; }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        dropCustomDeathLoot(level, source, wasRecentlyHit());
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) { }

    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE);
        if (!isRemoved() && !dead) super.kill(level);
    }

    protected @Nullable SoundEvent getHurtSound(DamageSource source) { return null; }
    protected @Nullable SoundEvent getDeathSound() { return null; }
    public @Nullable LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public @Nullable LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public void setLastHurtMob(Entity entity) {
        lastHurtMob = entity instanceof LivingEntity l ? l : null;
        lastHurtMobTimestamp = tickCount;
    }

    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player p && (p.isCreative() || p.isSpectator()));
    }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old == null) { effects.put(effect.getEffect(), new MobEffectInstance(effect)); return true; }
        return old.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public @Nullable MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public boolean removeAllEffects() { boolean any = !effects.isEmpty(); effects.clear(); return any; }

    protected void tickEffects() {
        // Only regeneration has any per-tick effect in this stub, while the game runs every active
        // effect's tick, so poison or wither deal no damage here.
        MobEffectInstance regen = effects.get(MobEffects.REGENERATION);
        if (regen != null) {
            int interval = Math.max(1, 50 >> regen.getAmplifier());
            if (regen.getDuration() % interval == 0) heal(1.0f);
        }
        effects.values().removeIf(e -> !e.tick());
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = getItemBySlot(slot);
        equipment.put(slot, stack);
        onEquipItem(slot, old, stack);
    }

    public void onEquipItem(EquipmentSlot slot, ItemStack oldStack, ItemStack newStack) { }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /**
     * Always right here, while in the game mobs can be left-handed and players choose their main
     * arm.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usingHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usingHand; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }

    /** Lets go of the used item early (the game's release of the use key). */
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }

    protected void updateUsingItem() {
        if (!isUsingItem()) return;
        if (getItemInHand(usingHand) != useItem) { stopUsingItem(); return; }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining <= 0 && useItem.getUseDuration(this) > 0) {
            ItemStack result = useItem.finishUsingItem(level(), this);
            if (result != useItem) setItemInHand(usingHand, result);
            stopUsingItem();
        }
    }

    public void swing(InteractionHand hand) { swing(hand, false); }

    public void swing(InteractionHand hand, boolean sendToSwingingEntity) {
        swinging = true;
        swingTime = 0;
        swingingArm = hand;
    }

    public boolean isBaby() { return false; }
    public boolean isSleeping() { return sleepingPos != null; }
    public void stopSleeping() { sleepingPos = null; }

    /** Line of sight: same level and within 128 blocks (no block ray test). */
    public boolean hasLineOfSight(Entity other) { return other.level() == level() && distanceToSqr(other) < 128 * 128; }

    /** Moves to the first standable spot at or below (x, y, z): ground beneath, room for the body. */
    public boolean randomTeleport(double x, double y, double z, boolean particles) {
        BlockPos pos = BlockPos.containing(x, y, z);
        Level level = level();
        // The search stops after 24 blocks down, while the game searches to the bottom of the
        // world; the particles flag is ignored here, while the game sends a teleport effect when
        // it is set.
        for (int i = 0; i < 24 && pos.getY() > level.getMinY(); i++) {
            if (!level.getBlockState(pos.below()).isAir()) {
                if (level.isEmptyBlock(pos) && level.isEmptyBlock(pos.above())) {
                    teleportTo(x, pos.getY(), z);
                    setDeltaMovement(Vec3.ZERO);
                    return true;
                }
                return false;
            }
            pos = pos.below();
        }
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        yBodyRot = getYRot();
        if (hurtTime > 0) hurtTime--;
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        if (!level().isClientSide()) tickEffects();
        updateUsingItem();
        aiStep();
    }

    /** Per-tick living update: server AI, then the entity moves by its motion (no collision, no gravity). */
    public void aiStep() {
        if (!level().isClientSide() && !isDeadOrDying()) serverAiStep();
        Vec3 v = getDeltaMovement();
        if (v.lengthSqr() > 1.0E-6) { move(new Vec3(v.x, 0, v.z)); setDeltaMovement(v.x * 0.6, 0, v.z * 0.6); } else if (v.lengthSqr() > 0) {
            setDeltaMovement(Vec3.ZERO);
        }
    }

    protected void serverAiStep() { }
}
