/*
 * Implements a hostile gun-carrying mob that plays one of three roles: a plain spawned bandit, a
 * henchman, or a wanted outlaw tied to a bounty id and an owning player. setupWanted,
 * setupHenchman and setupHunter choose the role after creation by setting tier stats, a weapon
 * through arm and, for wanted outlaws, trait goals; the ranged goal is rebuilt whenever the main
 * hand changes. For a wanted outlaw, hurtServer drives the trait reactions (bribe parley, smoke
 * bomb, last stand) and finally surrender, which strips combat goals and throws down the weapon;
 * aiStep then runs per-tick trait behaviour. Flags clients must see live in synched entity data,
 * while other state sits in fields and save data. Bribes, escapes and death rewrite matching writs
 * in the player's inventory.
 */
package com.fenvatia.entity;

import com.fenvatia.Currency;
import com.fenvatia.DoaConfig;
import com.fenvatia.advancement.Achievements;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.BountyGenerator;
import com.fenvatia.bounty.BountyLedger;
import com.fenvatia.bounty.CampFinder;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.bounty.WritData;
import com.fenvatia.duel.DuelService;
import com.fenvatia.item.BountyWritItem;
import com.fenvatia.lasso.LassoService;
import com.fenvatia.law.LawService;
import com.fenvatia.law.Notoriety;
import com.fenvatia.registry.ModAttachments;
import com.fenvatia.registry.ModEntities;
import com.fenvatia.registry.ModItems;

import io.redspace.irons_artifice.data.ShotComponents;
import io.redspace.irons_artifice.data.ValueModifier;
import io.redspace.irons_artifice.entity.IGunslingerMob;
import io.redspace.irons_artifice.entity.ai.RangedGunAttackGoal;
import io.redspace.irons_artifice.gun.ArmPoseKind;
import io.redspace.irons_artifice.gun.ShotProfile;
import io.redspace.irons_artifice.item.GunItem;
import io.redspace.irons_artifice.registry.ItemRegistry;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Frontier outlaw: a wandering bandit, a henchman, or (with a posted bounty) a wanted outlaw.
 * A wanted outlaw's {@link OutlawTrait} shapes its weapon, goals and behaviour; some offer
 * duels ({@link DuelService}) and Most-Wanted ones call in henchmen for a last stand.
 * Beaten down, wanted outlaws surrender instead of dying and can be leashed or lassoed and
 * handed over. Henchmen carry no bounty and never surrender.
 */
public class OutlawEntity extends PatrollingMonster implements IGunslingerMob {

    /**
     * Skin index. The setup and spawn paths reduce it into 0..SKINS-1 with floorMod or nextInt;
     * loading from save restores the stored value as is.
     */
    private static final EntityDataAccessor<Integer> DATA_SKIN =
            SynchedEntityData.defineId(OutlawEntity.class, EntityDataSerializers.INT);
    /**
     * Set only by surrender and on load. Nothing in this class sets it back to false once it is
     * true.
     */
    private static final EntityDataAccessor<Boolean> DATA_SURRENDERED =
            SynchedEntityData.defineId(OutlawEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Set by setupHenchman, and so by setupHunter too. Henchmen are excluded from bounty
     * reactions, surrender, the Most-Wanted checks and despawning.
     */
    private static final EntityDataAccessor<Boolean> DATA_HENCHMAN =
            SynchedEntityData.defineId(OutlawEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * True from offerBribe until the parley times out, is broken by a hit, or the bribe is taken
     * in mobInteract. It is not saved, so a reload ends any parley.
     */
    private static final EntityDataAccessor<Boolean> DATA_PARLEY =
            SynchedEntityData.defineId(OutlawEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Toggled only through setInDuel. It blocks new targets in setTarget and turns off the coward
     * and sharpshooter avoid goals.
     */
    private static final EntityDataAccessor<Boolean> DATA_DUEL =
            SynchedEntityData.defineId(OutlawEntity.class, EntityDataSerializers.BOOLEAN);

    /** How long a flushed slippery outlaw lingers before slipping away to a new camp. */
    private static final int SLIP_AWAY_TICKS = 4800;

    /**
     * A non-null value marks a wanted outlaw. wantsDuel, isMostWanted, hurtServer, die and
     * despawning all branch on it.
     */
    private @Nullable UUID bountyId;
    /**
     * Player whose writs are updated on escape and death. It is looked up only among online
     * players.
     */
    private @Nullable UUID ownerId;
    /**
     * Kept within 1..3 by the setup methods, but a value loaded from save is not clamped.
     */
    private int tier = 1;
    /**
     * Kept so that the current ranged goal can be removed before a new one is added. It is null
     * while the outlaw is unarmed, surrendered or dueling, and on the client.
     */
    private @Nullable RangedGunAttackGoal<OutlawEntity> gunGoal;
    /**
     * Ensures the henchman call-in runs only once per outlaw. It is saved so a reload cannot
     * trigger a second last stand.
     */
    private boolean lastStand;
    // personality
    private OutlawTrait trait = OutlawTrait.NONE;
    /**
     * Not saved. A freshly loaded entity starts false, so readAdditionalSaveData adds the trait
     * goals exactly once.
     */
    private boolean traitGoalsAdded;
    /**
     * Currency paid out if a player takes the bribe. setupWanted sets it to at least 6, and
     * loading defaults to the same 6.
     */
    private int bribe;
    /**
     * Limits each outlaw to one bribe offer and is saved across reloads.
     */
    private boolean bribeOffered;
    /**
     * Game time at which an unanswered parley lapses, checked in tickPersonality.
     */
    private long parleyUntil;
    /**
     * Earliest game time for the next smoke bomb. It starts at 0, so the first bomb is available
     * at once, and it is not saved.
     */
    private long smokeReadyAt;
    /**
     * Start of the slip-away clock. It stays -1 for outlaws that never went through setupWanted,
     * which keeps slipAway from ever running for them.
     */
    private long flushedAt = -1;
    /**
     * Passed in by setupWanted. A value of one or more makes the next slipAway the last one.
     */
    private int escapes; // flushes from camp so far
    /**
     * Cooldown for dynamite throws. It starts at 0 and is not saved.
     */
    private long nextDynamiteAt;
    /**
     * Set through markDuelOffered and saved, so a wanted outlaw issues a duel challenge only once.
     */
    private boolean duelOffered;
    /**
     * Besides hunting, a non-null quarry also switches off the flee-from-legend goal in
     * registerGoals.
     */
    private @Nullable UUID quarry; // player a hired gun is hunting

    public OutlawEntity(EntityType<? extends OutlawEntity> type, Level level) {
        super(type, level);
        // Experience dropped on death, the same for every role.
        this.xpReward = 10;
    }

    /**
     * Base values for a plain spawned outlaw. applyTierStats and the setup methods later overwrite
     * several of them per role and tier.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.ARMOR, 2.0);
    }

    @Override
    protected void registerGoals() {
        // Keeps the goals the superclass registers before adding the outlaw's own.
        super.registerGoals();
        // Priority 0 keeps the mob afloat in water ahead of every other goal.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 12));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // An unwanted outlaw scatters if a legend walks up.
        this.goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Player.class, 20, 1.0, 1.3,
                e -> bountyId == null && !isHenchman() && quarry == null && e instanceof Player p
                        && LawService.data(p).notorietyLevel() == Notoriety.LEGEND && !p.isSpectator()));
        // Retaliation comes first, and setAlertOthers makes nearby OutlawEntity mobs join in
        // against the attacker.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers(OutlawEntity.class));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
        // The villager goal passes false for the line-of-sight flag, so villagers can be picked as
        // targets without being seen. Players and iron golems need to be in sight.
        this.targetSelector.addGoal(4, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, false));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // All five accessors must be defined here with defaults before entityData.get or set can
        // be used on them.
        super.defineSynchedData(builder);
        builder.define(DATA_SKIN, 0);
        builder.define(DATA_SURRENDERED, false);
        builder.define(DATA_HENCHMAN, false);
        builder.define(DATA_PARLEY, false);
        builder.define(DATA_DUEL, false);
    }

    /** Wanted-outlaw setup: armament + stats from the bounty, its own trait and smarter AI. */
    public void setupWanted(Bounty bounty, UUID owner, int escapes) {
        // bountyId is set before arm runs, because arm uses it to choose the drop chance and
        // refreshGunGoal uses it through isMostWanted to set range and cadence.
        this.bountyId = bounty.id();
        this.ownerId = owner;
        // Clamped so that a bounty tier of 0 becomes 1 and a tier of 5 becomes 3.
        this.tier = Mth.clamp(bounty.tier(), 1, 3);
        this.trait = bounty.trait();
        this.escapes = escapes;
        // A reward of 10 gives round(15.0) = 15. A reward of 3 gives round(4.5) = 5, which the
        // floor raises to 6.
        this.bribe = Math.max(6, (int) Math.round(bounty.reward() * 1.5));
        // Starts the slip-away clock at setup time. tickPersonality compares against it using
        // SLIP_AWAY_TICKS.
        this.flushedAt = level().getGameTime();
        // floorMod maps a negative bounty skin into range; for example, -1 becomes SKINS-1.
        entityData.set(DATA_SKIN, Math.floorMod(bounty.skin(), BountyGenerator.SKINS));
        setCustomName(Component.literal(bounty.displayName()));
        setCustomNameVisible(true);
        // A scale of 1.0 selects the wanted branches of applyTierStats and refills health to the
        // new maximum.
        applyTierStats(1.0);
        // Cowards are quicker on their feet.
        if (trait == OutlawTrait.COWARD) {
            // Runs after applyTierStats, so it scales the tier speed. A tier-3 coward gets 0.34 ×
            // 1.2 = 0.408, and other tiers get 0.32 × 1.2 = 0.384.
            setBase(Attributes.MOVEMENT_SPEED, getAttributeBaseValue(Attributes.MOVEMENT_SPEED) * 1.2);
        }
        // Called after the trait is assigned, because arm picks trait-specific weapons.
        arm(getRandom(), tier);
        // The trait must be set before this call, or no trait goals would be added.
        addTraitGoals();
        setPersistenceRequired();
    }

    /** Wanted-outlaw setup with no prior escapes. */
    public void setupWanted(Bounty bounty, UUID owner) {
        setupWanted(bounty, owner, 0);
    }

    /** Hired-gun henchman with a contract: hunts {@code target}. */
    public void setupHunter(UUID target, int tier, int skin) {
        // The henchman setup runs first (flag, stats, gun); the quarry and a 64-block follow range
        // then override the 48 that tier 3 sets. The custom name is not made visible, unlike a
        // wanted outlaw's.
        setupHenchman(tier, skin);
        this.quarry = target;
        setBase(Attributes.FOLLOW_RANGE, 64);
        setCustomName(Component.translatable("entity.fenvatia.outlaw.hired_gun"));
    }

    /** Wires the rolled personality into goals/stats — idempotent, safe from save data. */
    private void addTraitGoals() {
        // Both setupWanted and readAdditionalSaveData call this method. The flag prevents a second
        // set of avoid goals on the same entity, and the client never gets goals.
        if (traitGoalsAdded || level().isClientSide()) return;
        traitGoalsAdded = true;
        // Cowards flee players; sharpshooters keep their distance.
        if (trait == OutlawTrait.COWARD) {
            // Flees from players within 14 blocks, walking at 1.1 and sprinting at 1.45. It stops
            // once the outlaw has surrendered or is in a duel, and it ignores spectators and
            // creative players.
            this.goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Player.class, 14, 1.1, 1.45,
                    e -> !isSurrendered() && !inDuel() && e instanceof Player p && !p.isSpectator() && !p.isCreative()));
        } else if (trait == OutlawTrait.SHARPSHOOTER) {
            // A smaller radius of 9 blocks with slower speeds makes the outlaw back off only when
            // a player comes close, so it can keep using its 42-block engagement range.
            this.goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Player.class, 9, 1.0, 1.15,
                    e -> !isSurrendered() && !inDuel() && e instanceof Player p && !p.isSpectator() && !p.isCreative()));
        }
    }

    /** Posse member: weaker, no bounty, never surrenders. */
    public void setupHenchman(int tier, int skin) {
        // Clamps the field. The arm call below reads the method's own unclamped tier parameter,
        // which shadows this field.
        this.tier = Mth.clamp(tier, 1, 3);
        // Set before arm, so refreshGunGoal sees a henchman: isMostWanted is false and it gets the
        // slower volley cadence.
        entityData.set(DATA_HENCHMAN, true);
        entityData.set(DATA_SKIN, Math.floorMod(skin, BountyGenerator.SKINS));
        // A scale of 0.6 gives tier 1 max(16, 18) = 18 HP and tier 2 45 × 0.6 = 27 HP. Tier 3
        // takes the separate 34 HP branch.
        applyTierStats(0.6);
        // Henchmen arm one grade down except at the top. Tier 3 gets grade 3, tier 2 and tier 1
        // get grade 1, and a raw tier of 5 still gets grade 3.
        arm(getRandom(), tier >= 3 ? 3 : Math.max(1, tier - 1));
        setPersistenceRequired();
    }

    /**
     * A scale of at least 1.0 is the wanted path; anything lower is the henchman path. Tier 3 has
     * a fixed stat block for each, and tiers 1–2 use the formula in the else branch.
     */
    private void applyTierStats(double scale) {
        // Most Wanted: a tank (not any tier-3 henchman).
        if (scale >= 1.0 && tier >= 3) {
            setBase(Attributes.MAX_HEALTH, 150.0);
            setBase(Attributes.ARMOR, 14);
            setBase(Attributes.ARMOR_TOUGHNESS, 4);
            setBase(Attributes.KNOCKBACK_RESISTANCE, 0.5);
            setBase(Attributes.MOVEMENT_SPEED, 0.34);
            setBase(Attributes.FOLLOW_RANGE, 48);  // hard to simply walk away from
        } else if (scale < 1.0 && tier >= 3) {
            setBase(Attributes.MAX_HEALTH, 34.0);  // henchman tier-3
            setBase(Attributes.ARMOR, 6);
            setBase(Attributes.FOLLOW_RANGE, 48);
        } else {
            // A wanted tier 1 gets 30 HP and armor 4, and a wanted tier 2 gets 45 HP and armor 6.
            // The 16 HP floor only matters for small scales.
            double hp = (tier == 2 ? 45 : 30) * scale;
            setBase(Attributes.MAX_HEALTH, Math.max(16.0, hp));
            setBase(Attributes.ARMOR, 2 + tier * 2);
        }
        // Refills to the new maximum. Without it, health would stay at the value from
        // construction, so a 150 HP Most Wanted would start at 30.
        setHealth(getMaxHealth());
    }

    private void setBase(Holder<Attribute> attr, double value) {
        // A null instance means this mob has no such attribute, and the value is then skipped
        // without effect.
        AttributeInstance inst = getAttribute(attr);
        if (inst != null) inst.setBaseValue(value);
    }

    /** Arms by tier (and henchman grade), Quick Draw outlaws lead with the six-shooter,
     *  Sharpshooters favour long guns; wanted outlaws drop their gun more often. */
    private void arm(RandomSource r, int grade) {
        // The supplier is resolved with get() only after a weapon has been chosen.
        Supplier<? extends Item> gun;
        // One roll feeds the whole threshold cascade. In the default grade-1 table, a roll of 0.5
        // misses the 0.45 cut and lands under 0.7, giving a blackpowder revolver.
        float roll = r.nextFloat();
        if (trait == OutlawTrait.SHARPSHOOTER) {
            // For a sharpshooter, grade 1 always gives a musket, grade 2 splits 50/50 between
            // arquebus and musket, and grade 3 gives a clockwork rifle 55% of the time, otherwise
            // an arquebus.
            gun = switch (grade) {
                case 2 -> roll < 0.5f ? ItemRegistry.ARQUEBUS : ItemRegistry.MUSKET;
                case 3 -> roll < 0.55f ? ItemRegistry.CLOCKWORK_RIFLE : ItemRegistry.ARQUEBUS;
                default -> ItemRegistry.MUSKET;
            };
        } else if (trait == OutlawTrait.QUICK_DRAW) {
            // Quick Draw at grade 2 or more always gets a six-shooter. At grade 1 it gets one 60%
            // of the time and a blackpowder revolver otherwise.
            gun = (grade >= 2 || roll < 0.6f) ? ItemRegistry.SIX_SHOOTER : ItemRegistry.BLACKPOWDER_REVOLVER;
        } else {
            // Cumulative cuts give these shares. Grade 3: arquebus 30%, six-shooter 25%,
            // blunderbuss 20%, clockwork rifle 25%. Grade 2: six-shooter 35%, blunderbuss 25%,
            // musket 20%, arquebus 20%. Others: six-shooter 45%, blackpowder revolver 25%,
            // flintlock 15%, blunderbuss 15%.
            gun = switch (grade) {
                case 3 -> roll < 0.3f ? ItemRegistry.ARQUEBUS
                        : roll < 0.55f ? ItemRegistry.SIX_SHOOTER
                        : roll < 0.75f ? ItemRegistry.BLUNDERBUSS : ItemRegistry.CLOCKWORK_RIFLE;
                case 2 -> roll < 0.35f ? ItemRegistry.SIX_SHOOTER
                        : roll < 0.6f ? ItemRegistry.BLUNDERBUSS
                        : roll < 0.8f ? ItemRegistry.MUSKET : ItemRegistry.ARQUEBUS;
                default -> roll < 0.45f ? ItemRegistry.SIX_SHOOTER
                        : roll < 0.7f ? ItemRegistry.BLACKPOWDER_REVOLVER
                        : roll < 0.85f ? ItemRegistry.FLINTLOCK_PISTOL : ItemRegistry.BLUNDERBUSS;
            };
        }
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(gun.get()));
        // Wanted outlaws drop their gun at 0.35, others at 0.06. Henchmen called in by lastStand
        // run finalizeSpawn before any bounty is involved, so they get the lower chance.
        setDropChance(EquipmentSlot.MAINHAND, bountyId != null ? 0.35f : 0.06f);
        // Rebuilds the ranged goal so its range and cadence match the weapon just equipped.
        refreshGunGoal();
    }

    private void refreshGunGoal() {
        // Goals are server-side only, so the client keeps no gun goal.
        if (level().isClientSide()) return;
        // Removes the old goal first so that re-arming never leaves two ranged goals competing.
        if (gunGoal != null) {
            goalSelector.removeGoal(gunGoal);
            gunGoal = null;
        }
        // A surrendered or unarmed outlaw is left with no ranged goal at all.
        if (isSurrendered() || !(getMainHandItem().getItem() instanceof GunItem g)) return;
        // The blunderbuss counts as scatter even though it may use the rifle pose, so it gets the
        // short 12-block range rather than 32.
        boolean scatter = getMainHandItem().is(ItemRegistry.BLUNDERBUSS.get());
        boolean longGun = g.getGun().armPoseKind() == ArmPoseKind.RIFLE && !scatter;
        // Engagement range by weapon class; sharpshooters reach furthest.
        float range = trait == OutlawTrait.SHARPSHOOTER ? 42.0f : scatter ? 12.0f : longGun ? 32.0f : 20.0f;
        // Most Wanted, higher tiers and Quick Draw outlaws fire more often.
        int volleyMin = isMostWanted() ? 14 : tier >= 3 ? 25 : 35;
        // Quick Draw shortens the minimum interval by 12 ticks. A tier-1 wanted outlaw goes from
        // 35 to 23, and a Most Wanted from 14 to max(10, 2) = 10.
        if (trait == OutlawTrait.QUICK_DRAW) volleyMin = Math.max(10, volleyMin - 12);
        // Most Wanted uses 8 here and others use 12. The goal also receives three times this value
        // as its next argument.
        int telegraph = isMostWanted() ? 8 : 12;
        // The last two arguments form the interval bounds: volleyMin and volleyMin plus 24 for
        // Most Wanted or plus 40 otherwise. A plain tier-1 outlaw gets 35..75, and a Most Wanted
        // gets 14..38.
        this.gunGoal = new RangedGunAttackGoal<>(this, range, telegraph, telegraph * 3, volleyMin, volleyMin + (isMostWanted() ? 24 : 40));
        // Priority 2 ranks below the priority-1 avoid goals, so fleeing takes precedence over
        // shooting.
        this.goalSelector.addGoal(2, gunGoal);
    }

    // -- IGunslingerMob ----------------------------------------------------------------------

    @Override
    public void customizeMobShot(Mob mob, ShotProfile profile) {
        // The library's default mob nerfs apply first; the role and trait modifiers below then
        // adjust spread, damage and bullet speed on top of them.
        IGunslingerMob.applyDefaultMobNerfs(mob, profile);
        // The chain is exclusive. A henchman gets +1 spread, a Most Wanted gets -2 spread plus
        // damage and bullet-speed boosts, and other wanted outlaws of tier 2 or more get -1
        // spread.
        if (isHenchman()) {
            profile.modifyValue(ShotComponents.SPREAD, new ValueModifier(1.0, ValueModifier.Operation.ADD, ValueModifier.Type.HARMFUL));
        } else if (isMostWanted()) {
            profile.modifyValue(ShotComponents.SPREAD, new ValueModifier(-2.0, ValueModifier.Operation.ADD, ValueModifier.Type.BENEFICIAL));
            profile.modifyValue(ShotComponents.DAMAGE, new ValueModifier(0.4, ValueModifier.Operation.MULTIPLY_TOTAL, ValueModifier.Type.BENEFICIAL));
            profile.modifyValue(ShotComponents.BULLET_SPEED, new ValueModifier(0.3, ValueModifier.Operation.MULTIPLY_TOTAL, ValueModifier.Type.BENEFICIAL));
        } else if (bountyId != null && tier >= 2) {
            profile.modifyValue(ShotComponents.SPREAD, new ValueModifier(-1.0, ValueModifier.Operation.ADD, ValueModifier.Type.BENEFICIAL));
        }
        // Applied in addition to the branch above, so a Most Wanted sharpshooter ends up with -4
        // spread in total and both damage multipliers.
        if (trait == OutlawTrait.SHARPSHOOTER) {
            profile.modifyValue(ShotComponents.SPREAD, new ValueModifier(-2.0, ValueModifier.Operation.ADD, ValueModifier.Type.BENEFICIAL));
            profile.modifyValue(ShotComponents.DAMAGE, new ValueModifier(0.2, ValueModifier.Operation.MULTIPLY_TOTAL, ValueModifier.Type.BENEFICIAL));
        }
    }

    // -- Spawning ----------------------------------------------------------------------------

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                                  EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        // The superclass may place a white banner on a patrol leader's head; the check below takes
        // it off.
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        if (getItemBySlot(EquipmentSlot.HEAD).is(Items.WHITE_BANNER)) {
            setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY); // drop the raid banner
        }
        RandomSource r = level.getRandom();
        // Every finalizeSpawn picks a random skin. Henchmen from lastStand then have theirs
        // overwritten by setupHenchman.
        entityData.set(DATA_SKIN, r.nextInt(BountyGenerator.SKINS));
        // Patrol leaders get the grade-2 weapon table and everyone else grade 1; a later setup
        // call can re-arm the outlaw.
        arm(r, isPatrolLeader() ? 2 : 1);
        return result;
    }

    @Override
    public boolean canBeLeader() {
        // Returning false declines patrol leadership through the superclass hook.
        return false;
    }

    // -- State -------------------------------------------------------------------------------

    public int getSkin() {
        return entityData.get(DATA_SKIN);
    }

    public boolean isSurrendered() {
        return entityData.get(DATA_SURRENDERED);
    }

    public boolean isHenchman() {
        return entityData.get(DATA_HENCHMAN);
    }

    public boolean hasGun() {
        // Checks the item class, so any GunItem counts, not only the guns that arm hands out.
        return getMainHandItem().getItem() instanceof GunItem;
    }

    public @Nullable UUID getBountyId() {
        return bountyId;
    }

    public int getTier() {
        return tier;
    }

    public OutlawTrait getTrait() {
        return trait;
    }

    /** True while a silver-tongued outlaw stands waiting on a bribe. */
    public boolean isParleying() {
        return entityData.get(DATA_PARLEY);
    }

    public boolean inDuel() {
        return entityData.get(DATA_DUEL);
    }

    /** Enters or leaves a duel: while dueling the outlaw drops its target and gun goal,
     *  afterwards the gun goal is restored ({@link DuelService} runs the duel itself). */
    public void setInDuel(boolean duel) {
        // The flag is set first, so the setTarget(null) below goes through, and any later non-null
        // target is refused.
        entityData.set(DATA_DUEL, duel);
        if (duel) {
            setTarget(null);
            if (gunGoal != null) {
                goalSelector.removeGoal(gunGoal);
                gunGoal = null;
            }
            // Cancels any gun use in progress, so no shot goes off after the duel starts.
            stopUsingItem();
        } else {
            // Leaving a duel rebuilds the ranged goal from whatever weapon is now held; if the
            // outlaw has surrendered, none is added.
            refreshGunGoal();
        }
    }

    /** No new targets while dueling, and none that are in a duel themselves. */
    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // Null always passes, so targets can still be cleared mid-duel. A non-null target is
        // refused while this outlaw duels or when the target is a server player in a duel. This
        // also applies to targets chosen by the target goals.
        if (target != null && (inDuel() || target instanceof ServerPlayer p && DuelService.isDueling(p))) return;
        super.setTarget(target);
    }

    public boolean duelOffered() {
        return duelOffered;
    }

    public void markDuelOffered() {
        // A one-way flag; nothing here resets it.
        this.duelOffered = true;
    }

    public @Nullable UUID getOwnerId() {
        return ownerId;
    }

    public @Nullable UUID getQuarry() {
        return quarry;
    }

    public void setQuarry(@Nullable UUID player) {
        this.quarry = player;
        // Clearing the quarry leaves the follow range at whatever it was.
        if (player != null) setBase(Attributes.FOLLOW_RANGE, 64);
    }

    /** Wanted Most-Wanted or Quick Draw outlaws holding a revolver offer duels. */
    public boolean wantsDuel() {
        // Holding a revolver is required, so a Most Wanted carrying an arquebus or rifle never
        // offers a duel.
        return bountyId != null && !isHenchman() && hasRevolver()
                && (isMostWanted() || trait == OutlawTrait.QUICK_DRAW);
    }

    public boolean hasRevolver() {
        ItemStack held = getMainHandItem();
        return held.is(ItemRegistry.SIX_SHOOTER.get()) || held.is(ItemRegistry.BLACKPOWDER_REVOLVER.get());
    }

    public boolean isMostWanted() {
        // Requires a bounty, tier 3 and not a henchman. A tier-3 henchman from lastStand therefore
        // gets neither the tank stats nor the Most Wanted shot boosts.
        return bountyId != null && tier >= 3 && !isHenchman();
    }

    // -- Combat & surrender ------------------------------------------------------------------

    @Override
    public boolean hurtServer(net.minecraft.server.level.ServerLevel level, DamageSource source, float amount) {
        // Duel-protected outlaws take no damage.
        if (DuelService.protects(this)) return false;
        // Damage is applied before any reaction, so every threshold below reads the health left
        // after this hit.
        boolean hurt = super.hurtServer(level, source, amount);
        // Only a live, unsurrendered wanted outlaw that actually took damage reacts further. Plain
        // outlaws and henchmen fight on until death.
        if (!hurt || !isAlive() || isSurrendered() || isHenchman() || bountyId == null) return hurt;
        DuelService.onOutlawHurt(this, source);
        // Any hit that lands during a parley ends it silently, since broken is true.
        if (isParleying()) endParley(level, true);
        // The first drop to 55% or below triggers the one-time bribe and returns, skipping smoke,
        // last stand and surrender for this hit, even if the health is already below the surrender
        // bar.
        if (trait == OutlawTrait.SILVER_TONGUE && !bribeOffered && getHealth() <= getMaxHealth() * 0.55f) {
            offerBribe(level);
            return hurt;
        }
        // Slippery outlaws may pop smoke while still on their feet.
        if (trait == OutlawTrait.SLIPPERY && level.getGameTime() >= smokeReadyAt
                && getRandom().nextFloat() < 0.45f && getHealth() > getMaxHealth() * 0.3f) {
            // Needs the cooldown to have expired, a 45% roll, and health still above 30%. A badly
            // hurt slippery outlaw stops escaping this way.
            smokeBomb(level, source.getEntity());
        }
        // Cornered Most-Wanted outlaws make one last stand at half health.
        if (isMostWanted() && !lastStand && getHealth() <= getMaxHealth() * 0.5f) {
            // Fires once at half health. A non-living damage source, such as an entity-less one,
            // sends the henchmen in without a target.
            lastStand(level, source.getEntity() instanceof LivingEntity l ? l : null);
        }
        // Low health: surrender instead of dying (config-tuned). Most Wanted at a lower bar.
        double surrenderAt = DoaConfig.d(DoaConfig.SURRENDER_HEALTH) * (isMostWanted() ? 0.6 : 1.0);
        // Cowards give up at 45% health or more. With a configured 0.2, a 150 HP Most Wanted
        // surrenders at 150 × 0.12 = 18 HP, and a 30 HP coward at 13.5.
        if (trait == OutlawTrait.COWARD) surrenderAt = Math.max(surrenderAt, 0.45);
        // The isSurrendered check above keeps this from running a second time on later hits.
        if (getHealth() <= getMaxHealth() * surrenderAt) surrender(level);
        return hurt;
    }

    private void lastStand(net.minecraft.server.level.ServerLevel level, @Nullable LivingEntity attacker) {
        // Set before anything else, so a hit landing during the call-in cannot start a second last
        // stand.
        lastStand = true;
        addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 400, 0));
        addEffect(new MobEffectInstance(MobEffects.SPEED, 400, 0));
        addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120, 1));
        level.playSound(null, blockPosition(), SoundEvents.RAID_HORN.value(), SoundSource.HOSTILE, 4.0f, 1.15f);
        level.playSound(null, blockPosition(), SoundEvents.PILLAGER_CELEBRATE, SoundSource.HOSTILE, 1.5f, 0.7f);
        level.playSound(null, blockPosition(), SoundEvents.GENERIC_DRINK.value(), SoundSource.HOSTILE, 1.0f, 0.8f);
        level.sendParticles(ParticleTypes.ANGRY_VILLAGER, getX(), getY() + 2.1, getZ(), 6, 0.3, 0.2, 0.3, 0);
        // Up to three henchmen arrive around the outlaw, aimed at the attacker.
        RandomSource r = getRandom();
        // Makes three attempts. An attempt is skipped when creation fails or the ground block
        // holds fluid, so between zero and three henchmen arrive.
        for (int i = 0; i < 3; i++) {
            double ang = r.nextDouble() * Math.PI * 2;
            // Each henchman lands on a ring 14 to 20 blocks from the outlaw at a random angle.
            double dist = 14 + r.nextDouble() * 6;
            int x = (int) Math.floor(getX() + Math.cos(ang) * dist);
            int z = (int) Math.floor(getZ() + Math.sin(ang) * dist);
            // Uses the top of the motion-blocking column ignoring leaves, so henchmen stand on the
            // surface and not inside canopies.
            BlockPos at = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            OutlawEntity henchman = ModEntities.OUTLAW.get().create(level, EntitySpawnReason.EVENT);
            if (henchman == null || !level.getFluidState(at.below()).isEmpty()) continue;
            henchman.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, r.nextFloat() * 360, 0);
            // finalizeSpawn gives a random skin and gun, and the setupHenchman call after it
            // replaces both. Reversing the two would undo the henchman setup.
            henchman.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.EVENT, null);
            // Skins are offset from the boss's by 2, 3 and 4, and setupHenchman reduces them
            // modulo SKINS.
            henchman.setupHenchman(tier, getSkin() + 2 + i);
            // The target is set before the henchman enters the world. setTarget refuses a player
            // who is in a duel.
            if (attacker != null) henchman.setTarget(attacker);
            level.addFreshEntity(henchman);
            level.sendParticles(ParticleTypes.CLOUD, henchman.getX(), henchman.getY() + 0.2, henchman.getZ(), 10, 0.4, 0.1, 0.4, 0.02);
        }
        Component msg = Component.translatable("message.fenvatia.last_stand", getName())
                .withColor(0xC8553D);
        for (ServerPlayer p : level.players()) {
            // Players within 64 blocks are found by comparing squared distances against 64 × 64.
            if (p.distanceToSqr(this) < 64 * 64) p.sendOverlayMessage(msg);
        }
    }

    /** Outdrawn in a duel: knocked down to low health and surrenders. */
    public void beatenToTheDraw(net.minecraft.server.level.ServerLevel level) {
        // Min keeps any lower health. A 150 HP outlaw drops to at most 18, while one already on 10
        // stays on 10.
        setHealth(Math.min(getHealth(), getMaxHealth() * 0.12f));
        level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.2, getZ(), 14, 0.3, 0.3, 0.3, 0.2);
        level.playSound(null, blockPosition(), SoundEvents.PILLAGER_HURT, SoundSource.HOSTILE, 1.2f, 0.7f);
        // The guard keeps the drop, sounds and messages from repeating for an outlaw that has
        // already given up.
        if (!isSurrendered()) surrender(level);
    }

    // -- Surrender ---------------------------------------------------------------------------

    private void surrender(net.minecraft.server.level.ServerLevel level) {
        // The flag is set first, so the goal rebuild triggered by emptying the hand sees a
        // surrendered outlaw and adds no gun goal.
        entityData.set(DATA_SURRENDERED, true);
        LassoService.onSurrender(this);
        // Goals go first so no target goal can reacquire anything after the target is cleared
        // below.
        stripCombatGoals();
        setTarget(null);
        setAggressive(false);
        getNavigation().stop();
        // Throw down the gun a player can pick up.
        ItemStack weapon = getMainHandItem();
        // Throws the weapon out as an item entity whatever its drop chance is, then empties the
        // main hand.
        if (!weapon.isEmpty()) {
            setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            spawnAtLocation(level, weapon);
        }
        level.playSound(null, blockPosition(), SoundEvents.PILLAGER_HURT, SoundSource.HOSTILE, 1.0f, 0.7f);
        level.playSound(null, blockPosition(), SoundEvents.CHAIN_BREAK, SoundSource.HOSTILE, 0.8f, 1.3f);
        level.sendParticles(ParticleTypes.POOF, getX(), getY() + 1.0, getZ(), 12, 0.3, 0.5, 0.3, 0.02);
        Component msg = Component.translatable("message.fenvatia.surrender", getName())
                .withColor(0xF2C14E);
        for (ServerPlayer p : level.players()) {
            // Nearby players within 48 blocks get the overlay message.
            if (p.distanceToSqr(this) < 48 * 48) p.sendOverlayMessage(msg);
        }
    }

    private void stripCombatGoals() {
        // Removes every goal, including patrol, trait and gun goals, then re-adds only floating
        // and looking, so the outlaw cannot move or fight by itself.
        goalSelector.removeAllGoals(g -> true);
        targetSelector.removeAllGoals(g -> true);
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8));
    }

    /** Only surrendered outlaws can be leashed. */
    public boolean canBeLeashed() {
        // Leashing is allowed only for surrendered outlaws, for any role.
        return isSurrendered();
    }

    @Override
    public void aiStep() {
        // Vanilla AI runs first; trait behaviour then runs on the server for live outlaws.
        super.aiStep();
        if (level() instanceof net.minecraft.server.level.ServerLevel sl && isAlive()) {
            tickPersonality(sl);
        }
        if (level().isClientSide() || !isSurrendered()) return;
        // Clears any target that something else set after surrender.
        if (getTarget() != null) setTarget(null);
        // Surrendered outlaws that are neither leashed nor lassoed stand still.
        if (!isLeashed() && !hasData(ModAttachments.LASSO_TETHER) && !getNavigation().isDone()) {
            // Stops navigation only when no leash or lasso is pulling, so a restrained outlaw can
            // still be led.
            getNavigation().stop();
        }
    }

    /** Per-tick trait behaviour: hunting a quarry, parleys, duel offers, dynamite, slipping away. */
    private void tickPersonality(net.minecraft.server.level.ServerLevel level) {
        // Trait timers compare against this game time, not tickCount.
        long now = level.getGameTime();
        // A surrendered outlaw gets no trait behaviour at all, quarry hunting included.
        if (isSurrendered()) return;
        // Hired guns drift toward their quarry: shadow at range, bite when in sight.
        if (quarry != null && (tickCount % 40) == 0
                && level.getPlayerByUUID(quarry) instanceof ServerPlayer hunted
                && hunted.isAlive() && !hunted.isSpectator() && hunted.level() == level) {
            // Checked every 40 ticks (2 seconds). Within 24 blocks with line of sight and the
            // player not in creative, it targets; within 96 blocks and with no target, it walks
            // toward them; beyond 96 blocks it does nothing.
            double d = distanceToSqr(hunted);
            if (d < 24 * 24 && hasLineOfSight(hunted) && !hunted.isCreative()) {
                setTarget(hunted);
            } else if (d < 96 * 96 && getTarget() == null) {
                getNavigation().moveTo(hunted, 1.0);
            }
        }
        if (isParleying()) {
            // Stand still while the bribe is on offer.
            setTarget(null);
            // Clearing the target and navigation every tick holds the outlaw in place even if
            // goals try to move it.
            getNavigation().stop();
            // A timeout ends the parley with a grumble; the bribe stays spent because bribeOffered
            // remains true.
            if (now >= parleyUntil) endParley(level, false);
            return; // no gunplay mid-parley
        }
        // Everything below is for wanted outlaws only.
        if (bountyId == null || isHenchman()) return;
        // Attempts a challenge every 10 ticks until markDuelOffered sets duelOffered.
        if (wantsDuel() && !duelOffered && !inDuel() && (tickCount % 10) == 0) {
            DuelService.tryChallenge(this);
        }
        // Dynamiters throw sticks at targets in sight at middle range.
        if (trait == OutlawTrait.DYNAMITER && !inDuel() && now >= nextDynamiteAt && getTarget() != null) {
            // Only outlaws that already have a target throw; dynamite does not choose targets by
            // itself.
            LivingEntity target = getTarget();
            double d = distanceTo(target);
            // Throws only between 5 and 18 blocks and with line of sight, so close targets are
            // left to the gun.
            if (d >= 5 && d <= 18 && hasLineOfSight(target)) {
                throwDynamite(level, target);
                // The next throw comes 100 to 169 ticks later.
                nextDynamiteAt = now + 100 + getRandom().nextInt(70);
            }
        }
        // Slippery outlaws who stay flushed too long slip away to a new camp.
        if (trait == OutlawTrait.SLIPPERY && flushedAt >= 0 && now - flushedAt > SLIP_AWAY_TICKS
                && !isLeashed() && !hasData(ModAttachments.LASSO_TETHER)) {
            // The clock runs 4800 ticks (4 minutes) from flushedAt. A leash or lasso holds the
            // outlaw in place, and because of the early return above only wanted outlaws get here.
            slipAway(level);
        }
    }

    private void throwDynamite(net.minecraft.server.level.ServerLevel level, LivingEntity target) {
        DynamiteEntity stick = new DynamiteEntity(level, this, new ItemStack(ModItems.DYNAMITE.get()));
        // Leads the target by ten ticks of its current velocity, measured from the outlaw's
        // position.
        Vec3 aim = target.position().add(target.getDeltaMovement().scale(10)).subtract(position());
        double horizontal = Math.sqrt(aim.x * aim.x + aim.z * aim.z);
        stick.setPos(getX(), getEyeY() - 0.2, getZ());
        // The fuse is 46 ticks.
        stick.setFuse(46);
        // Adds upward lift of 35% of the horizontal distance. Speed grows with range: 10 blocks
        // gives 0.45 + 0.45 = 0.9, and it is capped at 1.2 from about 16.7 blocks on. Inaccuracy
        // is 4.
        stick.shoot(aim.x, aim.y + horizontal * 0.35, aim.z, (float) Math.min(1.2, 0.45 + horizontal * 0.045), 4.0f);
        level.addFreshEntity(stick);
        // Swings the off hand so the throw is visible separately from the gun hand.
        swing(InteractionHand.OFF_HAND);
        level.playSound(null, blockPosition(), SoundEvents.FLINTANDSTEEL_USE, SoundSource.HOSTILE, 1.0f, 1.1f);
        level.playSound(null, blockPosition(), SoundEvents.PILLAGER_CELEBRATE, SoundSource.HOSTILE, 0.8f, 1.3f);
    }

    /** Silver-tongued outlaw offers a bribe and parleys for ten seconds. */
    private void offerBribe(net.minecraft.server.level.ServerLevel level) {
        // Marked at once, so the offer happens only once even if the parley is broken right away.
        bribeOffered = true;
        // Lasts 200 ticks, ten seconds at 20 ticks per second.
        parleyUntil = level.getGameTime() + 200;
        entityData.set(DATA_PARLEY, true);
        setTarget(null);
        setAggressive(false);
        getNavigation().stop();
        level.playSound(null, blockPosition(), SoundEvents.VILLAGER_TRADE, SoundSource.HOSTILE, 1.0f, 0.7f);
        level.playSound(null, blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 0.6f, 1.2f);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 2.2, getZ(), 6, 0.3, 0.2, 0.3, 0);
        Component msg = Component.translatable("message.fenvatia.bribe.offer", getName(), bribe, Currency.name())
                .withColor(0xC9A0E8);
        for (ServerPlayer p : level.players()) {
            // Players within 32 blocks see the offer.
            if (p.distanceToSqr(this) < 32 * 32) p.sendOverlayMessage(msg);
        }
    }

    private void endParley(net.minecraft.server.level.ServerLevel level, boolean broken) {
        // A broken parley clears the flag silently, and a timed-out one also plays the ambient
        // sound.
        entityData.set(DATA_PARLEY, false);
        if (!broken) {
            level.playSound(null, blockPosition(), SoundEvents.PILLAGER_AMBIENT, SoundSource.HOSTILE, 1.0f, 0.8f);
        }
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Accepting works only during a parley and only on the server; any other interaction falls
        // through to the superclass.
        if (isParleying() && player instanceof ServerPlayer sp && level() instanceof net.minecraft.server.level.ServerLevel sl) {
            // The flag is cleared first, so a second click in the same tick cannot pay out twice.
            entityData.set(DATA_PARLEY, false);
            Achievements.grant(sp, "bribe");
            ItemStack money = Currency.stack(bribe);
            // If the inventory cannot take the coins, they are dropped at the player.
            if (!sp.getInventory().add(money)) sp.drop(money, false);
            // Taking the bribe fails the matching writs.
            if (bountyId != null) {
                // Scans every inventory slot and fails each writ for this bounty that has not
                // already failed.
                for (int i = 0; i < sp.getInventory().getContainerSize(); i++) {
                    ItemStack s = sp.getInventory().getItem(i);
                    WritData d = s.is(ModItems.BOUNTY_WRIT.get()) ? WritData.get(s) : null;
                    if (d != null && d.bounty().id().equals(bountyId) && !d.isFailed()) {
                        d.withStatus(WritData.Status.FAILED).applyTo(s);
                    }
                }
            }
            // Taking a bribe costs 40 reputation; the second value passed is 0.
            LawService.addReputation(sp, -40, 0);
            sl.playSound(null, blockPosition(), SoundEvents.VILLAGER_YES, SoundSource.HOSTILE, 1.0f, 0.8f);
            sl.playSound(null, sp.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.8f, 0.6f);
            sp.sendOverlayMessage(Component.translatable("message.fenvatia.bribe.taken").withColor(0xC8553D));
            // vanish discards the outlaw, so die and its loot never run for a bribed outlaw.
            vanish(sl);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    /** Cooldown-gated cloak: smoke, blindness, hard scatter. */
    private void smokeBomb(net.minecraft.server.level.ServerLevel level, @Nullable Entity attacker) {
        // 600 ticks is 30 seconds.
        smokeReadyAt = level.getGameTime() + 600; // half a minute to reload the smoke pot
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, getX(), getY() + 1.0, getZ(), 30, 1.0, 0.8, 1.0, 0.02);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.6, getZ(), 40, 1.2, 0.6, 1.2, 0.05);
        level.playSound(null, blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 1.2f, 0.6f);
        level.playSound(null, blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 0.4f, 1.8f);
        // Blinds players within 6 blocks of the bounding box for 60 ticks (3 seconds).
        for (LivingEntity near : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(6),
                e -> e instanceof Player)) {
            near.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0));
        }
        // Flattens the direction away from the attacker onto the ground plane. Without an
        // attacker, it uses the direction the outlaw faces.
        Vec3 away = attacker != null
                ? position().subtract(attacker.position()).multiply(1, 0, 1).normalize()
                : Vec3.directionFromRotation(0, getYRot());
        // Tries up to eight landing spots, each within ±0.6 radians of the escape direction and 8
        // to 13 blocks away. It stops at the first teleport that works, and may not move at all.
        for (int i = 0; i < 8; i++) {
            double spread = (getRandom().nextDouble() - 0.5) * 1.2;
            Vec3 dir = away.yRot((float) spread);
            double d = 8 + getRandom().nextDouble() * 5;
            if (randomTeleport(getX() + dir.x * d, getY() + 2, getZ() + dir.z * d, false)) {
                // Runs after the teleport, so this smoke puff marks the landing spot.
                level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.6, getZ(), 16, 0.5, 0.4, 0.5, 0.02);
                break;
            }
        }
    }

    // -- Flushed-from-camp escapes -----------------------------------------------------------

    /** Moves to a new camp and points the owner's writs there; after an earlier escape
     *  ({@code last}) the writs fail instead and the outlaw is gone for good. */
    private void slipAway(net.minecraft.server.level.ServerLevel level) {
        // The owner must be online, since their inventory writs get rewritten.
        ServerPlayer owner = ownerId != null ? level.getServer().getPlayerList().getPlayer(ownerId) : null;
        if (owner == null) {
            // Restarting the clock delays the next attempt by another 4800 ticks instead of
            // retrying every tick.
            flushedAt = level.getGameTime(); // retry later while the owner is offline
            return;
        }
        // The first escape relocates the outlaw; with any earlier escape, this one fails the writs
        // and the outlaw is gone.
        boolean last = escapes >= 1;
        BlockPos to = CampFinder.pick(level, blockPosition(), 160, 280, getRandom());
        // The camp keeps the outlaw's current Y and takes only X and Z from the chosen position.
        GlobalPos camp = GlobalPos.of(level.dimension(), new BlockPos(to.getX(), getBlockY(), to.getZ()));
        // Rough location within 40 blocks of the new camp.
        GlobalPos rough = GlobalPos.of(level.dimension(), new BlockPos(
                to.getX() + getRandom().nextInt(81) - 40, getBlockY(), to.getZ() + getRandom().nextInt(81) - 40));
        // Each matching writ that has not failed is either failed or pointed at the new camp, with
        // the rough spot up to 40 blocks off on each axis.
        for (int i = 0; i < owner.getInventory().getContainerSize(); i++) {
            ItemStack s = owner.getInventory().getItem(i);
            WritData d = s.is(ModItems.BOUNTY_WRIT.get()) ? WritData.get(s) : null;
            if (d == null || bountyId == null || !d.bounty().id().equals(bountyId) || d.isFailed()) continue;
            (last ? d.withStatus(WritData.Status.FAILED) : d.relocated(camp, rough)).applyTo(s);
        }
        // Gives the owner a direction from their own position to the new camp, using X and Z only.
        Component where = BountyWritItem.direction(to.getX() - owner.getX(), to.getZ() - owner.getZ());
        owner.sendOverlayMessage(last
                ? Component.translatable("message.fenvatia.slipped.gone", getName()).withColor(0xC8553D)
                : Component.translatable("message.fenvatia.slipped.away", getName(), where).withColor(0xE8A33A));
        // Nearby henchmen leave with him.
        for (OutlawEntity gang : level.getEntitiesOfClass(OutlawEntity.class,
                getBoundingBox().inflate(32), OutlawEntity::isHenchman)) {
            // Any henchman within 32 blocks leaves, whichever outlaw it came with.
            gang.vanish(level);
        }
        vanish(level);
    }

    /** Quiet departure — cloud puff, no corpse, no loot. */
    public void vanish(net.minecraft.server.level.ServerLevel level) {
        // Leaves no corpse and no loot, and die does not run, so neither the ledger nor any writ
        // is changed here.
        level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.8, getZ(), 18, 0.4, 0.6, 0.4, 0.03);
        level.playSound(null, blockPosition(), SoundEvents.HORSE_GALLOP, SoundSource.HOSTILE, 0.9f, 1.0f);
        discard();
    }

    /** Handed over to the law: released from leash and lasso, then removed. */
    public void handOver(ServerPlayer by) {
        if (!(level() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        // Leash and lasso are released before discard, so the lasso side is told how the outlaw
        // left.
        dropLeash();
        LassoService.release(this, LassoService.Release.HANDED_OVER);
        sl.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.9, getZ(), 20, 0.3, 0.6, 0.3, 0.02);
        sl.playSound(null, blockPosition(), SoundEvents.CHAIN_PLACE, SoundSource.NEUTRAL, 1.0f, 0.8f);
        sl.playSound(null, blockPosition(), SoundEvents.IRON_DOOR_CLOSE, SoundSource.NEUTRAL, 0.8f, 0.9f);
        discard();
    }

    @Override
    public void die(DamageSource source) {
        // The superclass death handling runs first; bounty bookkeeping follows on the server only.
        super.die(source);
        if (!(level() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        if (bountyId != null && !isHenchman()) {
            // The ledger is marked even when the owner is offline; the writs change only when the
            // owner is online.
            BountyLedger.get(sl.getServer()).markSlain(bountyId);
            if (ownerId != null && sl.getServer().getPlayerList().getPlayer(ownerId) instanceof ServerPlayer sp) {
                markWritsSlain(sp, bountyId);
                sp.sendSystemMessage(Component.translatable("message.fenvatia.slain", getName()).withColor(0xC8553D));
            }
        }
    }

    /** Flip every active writ for {@code bounty} in {@code owner}'s inventory to SLAIN. */
    public static void markWritsSlain(ServerPlayer owner, UUID bounty) {
        // Only ACTIVE writs for this bounty change. Writs that have already failed or been
        // relocated keep their status.
        for (int i = 0; i < owner.getInventory().getContainerSize(); i++) {
            ItemStack s = owner.getInventory().getItem(i);
            if (!s.is(ModItems.BOUNTY_WRIT.get())) continue;
            WritData d = WritData.get(s);
            if (d != null && d.bounty().id().equals(bounty) && d.status() == WritData.Status.ACTIVE) {
                d.withStatus(WritData.Status.SLAIN).applyTo(s);
            }
        }
    }

    @Override
    protected void dropCustomDeathLoot(net.minecraft.server.level.ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // Without a recent player hit the extra loot is skipped, though the superclass loot above
        // still drops.
        if (!recentlyHit) return; // no loot unless a player did the killing
        RandomSource r = getRandom();
        // A wanted tier 3 drops 1 to 4 coins and a wanted tier 1 drops 1 to 2; henchmen and plain
        // outlaws drop 0 or 1.
        int emeralds = isHenchman() ? r.nextInt(2) : (bountyId != null ? 1 + r.nextInt(tier + 1) : r.nextInt(2));
        if (emeralds > 0) spawnAtLocation(level, Currency.stack(emeralds));
        if (r.nextFloat() < 0.35f) spawnAtLocation(level, new ItemStack(Items.GOLD_NUGGET, 2 + r.nextInt(5)));
        if (hasGun() && r.nextFloat() < 0.6f) spawnAtLocation(level, new ItemStack(ItemRegistry.BULLET.get(), 2 + r.nextInt(5)));
        if (r.nextFloat() < 0.15f) spawnAtLocation(level, new ItemStack(ItemRegistry.BLACKPOWDER.get(), 1 + r.nextInt(2)));
        if (trait == OutlawTrait.DYNAMITER) {
            spawnAtLocation(level, new ItemStack(ModItems.DYNAMITE.get(), 1 + r.nextInt(3)));
        }
        // A hired gun pays an extra 2 to 5 coins when killed.
        if (quarry != null) spawnAtLocation(level, Currency.stack(2 + r.nextInt(4)));
    }

    @Override
    public boolean removeWhenFarAway(double distSqr) {
        // Wanted outlaws, henchmen and persistent outlaws never despawn.
        return bountyId == null && !isHenchman() && !isPersistenceRequired() && super.removeWhenFarAway(distSqr);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // A surrendered outlaw grumbles like a villager refusing, and everyone else sounds like a
        // pillager.
        return isSurrendered() ? SoundEvents.VILLAGER_NO : SoundEvents.PILLAGER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PILLAGER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PILLAGER_DEATH;
    }

    // -- Persistence -------------------------------------------------------------------------

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Parley state, the smoke and dynamite cooldowns, and the gun goal are not written; a
        // reload resets them.
        super.addAdditionalSaveData(output);
        output.putInt("Skin", getSkin());
        output.putInt("Tier", tier);
        output.putBoolean("Surrendered", isSurrendered());
        output.putBoolean("Henchman", isHenchman());
        output.putBoolean("LastStand", lastStand);
        output.putString("Trait", trait.getSerializedName());
        output.putInt("Bribe", bribe);
        output.putBoolean("BribeOffered", bribeOffered);
        output.putLong("FlushedAt", flushedAt);
        output.putInt("Escapes", escapes);
        output.putBoolean("DuelOffered", duelOffered);
        // storeNullable writes nothing for a null UUID, and the reads below turn that absence back
        // into null.
        output.storeNullable("Quarry", UUIDUtil.CODEC, quarry);
        output.storeNullable("Bounty", UUIDUtil.CODEC, bountyId);
        output.storeNullable("Owner", UUIDUtil.CODEC, ownerId);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Missing keys fall back to the same defaults as a freshly constructed outlaw.
        entityData.set(DATA_SKIN, input.getIntOr("Skin", 0));
        tier = input.getIntOr("Tier", 1);
        entityData.set(DATA_HENCHMAN, input.getBooleanOr("Henchman", false));
        lastStand = input.getBooleanOr("LastStand", false);
        // An unknown or missing trait name loads as NONE.
        trait = OutlawTrait.CODEC.byName(input.getStringOr("Trait", "none"), OutlawTrait.NONE);
        bribe = input.getIntOr("Bribe", 6);
        bribeOffered = input.getBooleanOr("BribeOffered", false);
        flushedAt = input.getLongOr("FlushedAt", -1L);
        escapes = input.getIntOr("Escapes", 0);
        duelOffered = input.getBooleanOr("DuelOffered", false);
        quarry = input.read("Quarry", UUIDUtil.CODEC).orElse(null);
        // Runs once the trait is restored, so the loaded outlaw gets its trait goals back.
        addTraitGoals();
        bountyId = input.read("Bounty", UUIDUtil.CODEC).orElse(null);
        ownerId = input.read("Owner", UUIDUtil.CODEC).orElse(null);
        boolean surrendered = input.getBooleanOr("Surrendered", false);
        entityData.set(DATA_SURRENDERED, surrendered);
        // Runs last, after bountyId, tier and the henchman flag are back, because refreshGunGoal
        // reads them through isMostWanted. A surrendered outlaw instead has its goals stripped
        // again.
        if (surrendered) {
            stripCombatGoals();
        } else {
            refreshGunGoal();
        }
    }

    @Override
    public void onEquipItem(EquipmentSlot slot, ItemStack oldStack, ItemStack stack) {
        super.onEquipItem(slot, oldStack, stack);
        // Any main-hand change on the server, whether picking up, losing or swapping a gun,
        // rebuilds the ranged goal to match.
        if (slot == EquipmentSlot.MAINHAND && !level().isClientSide()) {
            refreshGunGoal();
        }
    }
}
