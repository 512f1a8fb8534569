/*
 * Defines a gun-carrying villager mob with two roles chosen by a synced deputy flag. A sheriff
 * claims a point-of-interest post, patrols around it, trades with a rank-based discount, and blows
 * a horn to summon short-lived deputies when badly hurt. A deputy follows a leader player, defends
 * him, and is removed once its leave time passes unless sworn to a player. The setup methods
 * (takeOffice, deputize, swearIn, finalizeSpawn) set role, skin and leave time, then call arm,
 * which installs a ranged goal sized to the weapon. aiStep applies each role's per-tick server
 * rules, mobInteract routes right-clicks to trading or to recruiting, and all role state is saved
 * and reloaded.
 */
package com.fenvatia.entity;

import com.fenvatia.law.FugitiveService;
import com.fenvatia.law.LawService;
import com.fenvatia.law.Rank;
import com.fenvatia.registry.ModEntities;
import com.fenvatia.registry.ModItems;
import com.fenvatia.registry.ModVillagers;

import io.redspace.irons_artifice.entity.IGunslingerMob;
import io.redspace.irons_artifice.entity.ai.RangedGunAttackGoal;
import io.redspace.irons_artifice.gun.ArmPoseKind;
import io.redspace.irons_artifice.gun.ShotProfile;
import io.redspace.irons_artifice.item.GunItem;
import io.redspace.irons_artifice.registry.ItemRegistry;

import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GolemRandomStrollInVillageGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.LookAtTradingPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveBackToVillageGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TradeWithPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * A frontier lawman carrying a gun. Sheriffs hold a post in town and trade; deputies
 * ride with a player, answer a sheriff's horn, or are sworn to a player's service.
 */
public class LawmanEntity extends AbstractVillager implements IGunslingerMob {
    // Number of skin variants.
    public static final int SKINS = 4;

    /** 0-3 skin variety. */
    private static final EntityDataAccessor<Integer> DATA_SKIN =
            SynchedEntityData.defineId(LawmanEntity.class, EntityDataSerializers.INT);
    /** True for deputies rather than sheriffs. */
    private static final EntityDataAccessor<Boolean> DATA_DEPUTY =
            SynchedEntityData.defineId(LawmanEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Home radius used around a sheriff's post, both when taking office and when reloading from
     * save.
     */
    private static final int PATROL_RADIUS = 48;
    /** Ticks between posse calls. */
    private static final int HORN_COOLDOWN = 2400;
    /**
     * Position of the sheriff's claimed point of interest. It is null for deputies and for
     * sheriffs appointed without a board; in that case no home is set and aiStep keeps no claim.
     */
    private @Nullable BlockPos post;
    /**
     * Game time at which an unsworn deputy is discarded. Long.MAX_VALUE means no time is set; only
     * the deputy branch of aiStep reads it.
     */
    private long leaveAt = Long.MAX_VALUE;
    /**
     * Earliest game time at which the sheriff may blow the horn again. It starts at 0, so the
     * first call is available at once.
     */
    private long hornReadyAt;
    /**
     * Next game time at which trade uses are reset. At 0, the first server aiStep of a sheriff
     * resets them right away and schedules the next reset.
     */
    private long restockAt;
    /**
     * The ranged goal currently registered for the held gun. It is kept so refreshGunGoal can
     * remove it before adding a replacement; it is null when no gun is held and always null on the
     * client.
     */
    private @Nullable RangedGunAttackGoal<LawmanEntity> gunGoal;
    /** Player the deputy is currently riding with (follows them around). */
    private @Nullable UUID leader;
    // Player this deputy is sworn to; cleared if that player becomes wanted.
    private @Nullable UUID sworn;
    /** Deputies never ride more than this many with one sheriff. */
    private static final int MAX_FOLLOWERS = 3;
    /** How long a recruited deputy rides before leaving. */
    private static final int RIDE_TIME = 24000;

    /**
     * Only the type and level are set here; role, skin and weapon come later from takeOffice,
     * deputize, swearIn, finalizeSpawn or loaded save data.
     */
    public LawmanEntity(EntityType<? extends LawmanEntity> type, Level level) {
        super(type, level);
        this.xpReward = 5;
    }

    /**
     * Attribute set registered for the entity type. FOLLOW_RANGE 32 limits how far the
     * nearest-target goals search for players and hostile mobs.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 4.0);
    }

    /**
     * Both values are synced so clients can pick the skin texture and show the right name. The
     * defaults make a fresh entity a sheriff with skin 0 until a setup method changes them.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SKIN, 0);
        builder.define(DATA_DEPUTY, false);
    }

    /**
     * Lower numbers win when goals compete for the same flags. The gun goal added by
     * refreshGunGoal at priority 2 outranks melee at 3, and FollowLeaderGoal at 4 outranks the
     * village stroll and return goals at 5 to 7, so a deputy with a leader follows him rather than
     * wandering.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new TradeWithPlayerGoal(this));
        this.goalSelector.addGoal(1, new LookAtTradingPlayerGoal(this));
        // The true flag keeps the melee goal chasing a target even when it is out of sight.
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 0.75, true));
        // Deputies follow their leader instead of wandering the village.
        this.goalSelector.addGoal(4, new FollowLeaderGoal(this));
        this.goalSelector.addGoal(5, new MoveTowardsRestrictionGoal(this, 0.55));
        this.goalSelector.addGoal(6, new GolemRandomStrollInVillageGoal(this, 0.5));
        this.goalSelector.addGoal(7, new MoveBackToVillageGoal(this, 0.55, false));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        // LawmanEntity.class in the constructor means hits from other lawmen never make this one
        // retaliate.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, LawmanEntity.class).setAlertOthers(LawmanEntity.class));
        this.targetSelector.addGoal(2, new DefendLeaderGoal(this));
        // DefendLeaderGoal and DefendTownGoal share priority 2 with wanted-player hunting, so
        // whichever can start first takes the target slot.
        this.targetSelector.addGoal(2, new DefendTownGoal(this));
        // Wanted players are hunted.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<Player>(this, Player.class, 10, true, false,
                (t, l) -> t instanceof Player p && FugitiveService.isWanted(p)));
        // Hostile mobs are attacked too.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
                this, Mob.class, 5, true, false, (t, level) -> t instanceof Enemy));
    }

    /**
     * Appoints this lawman as a sheriff at the given post (if any), arms him and makes him persistent.
     */
    public void takeOffice(@Nullable BlockPos board, RandomSource random) {
        // With a null board no home is set, so the sheriff is not tied to an area and aiStep keeps
        // no post claim.
        this.post = board;
        // Picks a skin from 0 to SKINS - 1.
        this.entityData.set(DATA_SKIN, random.nextInt(SKINS));
        if (board != null) {
            setHomeTo(board, PATROL_RADIUS);
        }
        arm(random);
        // Persistence plus removeWhenFarAway returning false keeps the sheriff from despawning.
        this.setPersistenceRequired();
    }

    /**
     * Makes this lawman a deputy who rides off after {@code until}.
     */
    public void deputize(long until, int skin, RandomSource random) {
        // leaveAt is an absolute game time chosen by the caller. For example, blowHorn passes now
        // + 1800, so aiStep discards the deputy 1800 ticks later unless he is still fighting.
        this.entityData.set(DATA_DEPUTY, true);
        this.entityData.set(DATA_SKIN, skin);
        this.leaveAt = until;
        arm(random);
    }

    /**
     * Swears this lawman in as a deputy bound to the given player, with no ride-off time.
     */
    public void swearIn(ServerPlayer by, RandomSource random) {
        this.entityData.set(DATA_DEPUTY, true);
        this.entityData.set(DATA_SKIN, random.nextInt(SKINS));
        // Setting both sworn and leader makes the deputy follow the player right away. leaveAt
        // goes back to Long.MAX_VALUE because the sworn branch of aiStep returns before any leave
        // check.
        this.sworn = by.getUUID();
        this.leader = by.getUUID();
        this.leaveAt = Long.MAX_VALUE;
        arm(random);
        this.setPersistenceRequired();
    }

    /** True if this deputy is sworn to a player. */
    public boolean isSworn() {
        return sworn != null;
    }

    private void arm(RandomSource random) {
        // Cumulative thresholds give 42% six-shooter, 18% blackpowder revolver, 15% musket, 13%
        // arquebus and 12% blunderbuss. For example, r = 0.70 fails the first two tests and lands
        // on the musket.
        float r = random.nextFloat();
        Supplier<? extends Item> gun = r < 0.42f ? ItemRegistry.SIX_SHOOTER
                : r < 0.60f ? ItemRegistry.BLACKPOWDER_REVOLVER
                : r < 0.75f ? ItemRegistry.MUSKET
                : r < 0.88f ? ItemRegistry.ARQUEBUS
                : ItemRegistry.BLUNDERBUSS;
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(gun.get()));
        // A zero drop chance means the issued gun is never dropped on death.
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0f);
        // Runs after the gun is placed in the main hand so the ranged goal matches the new weapon.
        refreshGunGoal();
    }

    /**
     * (Re)install the gun goal to match the lawman's current weapon — shotgun tight, rifle long — if they carry a gun.
     */
    private void refreshGunGoal() {
        // Goals only run on the server, so the client never builds a gun goal.
        if (level().isClientSide()) {
            return;
        }
        // The old goal is removed first, so repeated calls from arm, onEquipItem and loading never
        // leave two gun goals registered.
        if (gunGoal != null) {
            goalSelector.removeGoal(gunGoal);
            gunGoal = null;
        }
        // With no gun in the main hand, no ranged goal is installed and only the melee goal
        // remains for combat.
        if (!(getMainHandItem().getItem() instanceof GunItem g)) {
            return;
        }
        boolean scatter = getMainHandItem().is(ItemRegistry.BLUNDERBUSS.get());
        // The blunderbuss gets 12; other guns with the RIFLE arm pose get 30; everything else gets
        // 20. The remaining integer arguments are the same for every gun.
        boolean longGun = g.getGun().armPoseKind() == ArmPoseKind.RIFLE && !scatter;
        gunGoal = new RangedGunAttackGoal<>(this, scatter ? 12.0f : (longGun ? 30.0f : 20.0f), 10, 30, 28, 60);
        // Priority 2 puts the gun goal ahead of the melee goal at 3.
        goalSelector.addGoal(2, gunGoal);
    }

    // Uses the library's default mob shot nerfs.
    @Override
    public void customizeMobShot(Mob mob, ShotProfile profile) {
        // Delegates entirely to the interface's static default, so lawmen shots get the same
        // adjustments as any other mob that uses it.
        IGunslingerMob.applyDefaultMobNerfs(mob, profile);
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        // The base spawn setup runs first, then the gear check.
        data = super.finalizeSpawn(level, difficulty, reason, data);
        // Only a lawman with an empty main hand is set up here; one already holding an item keeps
        // its role and gear.
        if (this.getMainHandItem().isEmpty()) {
            // Spawned without gear: arm him, and make him a deputy unless converted.
            this.entityData.set(DATA_SKIN, level.getRandom().nextInt(SKINS));
            arm(level.getRandom());
            this.setPersistenceRequired();
            // A CONVERSION spawn keeps the default sheriff role. Any other reason makes a deputy
            // with no leave time, who rides off only after recruit or a lost leader sets a timer.
            if (reason != EntitySpawnReason.CONVERSION) {
                this.entityData.set(DATA_DEPUTY, true);
                this.leaveAt = Long.MAX_VALUE;
            }
        }
        return data;
    }

    public int getSkin() {
        return this.entityData.get(DATA_SKIN);
    }

    public boolean isDeputy() {
        return this.entityData.get(DATA_DEPUTY);
    }

    public @Nullable BlockPos getPost() {
        return post;
    }

    /**
     * The name follows the synced flag, so clients show deputy or sheriff without extra data.
     */
    @Override
    protected Component getTypeName() {
        return Component.translatable(isDeputy()
                ? "entity.fenvatia.lawman.deputy" : "entity.fenvatia.lawman.sheriff");
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // All role upkeep below runs only on the server.
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        long now = level.getGameTime();
        // Sworn deputies never ride off on their own.
        if (isDeputy() && sworn != null) {
            // The sworn player is checked once every 20 ticks, not on every tick.
            if (tickCount % 20 == 0) {
                // This lookup only finds players in this level, so an offline player or one in
                // another dimension gives null.
                Player boss = level.getPlayerByUUID(sworn);
                if (boss != null && FugitiveService.isWanted(boss)) {
                    // The player they were sworn to is now wanted: the oath is broken.
                    sworn = null;
                    leader = null;
                    // The broken oath leaves an ordinary deputy who, from the next tick, follows
                    // the unsworn branch and leaves 2400 ticks later unless still fighting.
                    leaveAt = now + HORN_COOLDOWN;
                    if (boss instanceof ServerPlayer sp) {
                        sp.sendOverlayMessage(Component.translatable("message.fenvatia.deputy.deserted").withColor(0xC8553D));
                    }
                } else if (leader != null && (boss == null || !boss.isAlive())) {
                    // The player is gone: stand guard where they are.
                    leader = null;
                    // Guards the current block with radius 16. If the player returns, leader stays
                    // null until he gives orders again.
                    setHomeTo(blockPosition(), 16);
                }
            }
            // Returning here skips the leave check, so a sworn deputy is never discarded by time.
            return;
        }
        if (isDeputy()) {
            // An unsworn deputy whose leader is absent or dead loses him, and the leave time is
            // pulled in to at most 600 ticks away. For example, with leaveAt 30000 and now 10000,
            // it becomes 10600; a nearer leaveAt stays as it is.
            if (leader != null && tickCount % 20 == 0 && !(getLeader() instanceof Player p && p.isAlive())) {
                leader = null;
                leaveAt = Math.min(leaveAt, now + 600);
            }
            // A deputy still in a fight stays up to 1200 ticks past his time.
            if (now >= leaveAt && (getTarget() == null || now >= leaveAt + 1200)) {
                level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.8, getZ(), 16, 0.3, 0.5, 0.3, 0.02);
                level.playSound(null, blockPosition(), SoundEvents.HORSE_GALLOP, SoundSource.NEUTRAL, 0.8f, 1.0f);
                // discard removes the entity without dying, so there is no death drop or death
                // sound.
                discard();
            }
            // Deputies skip the sheriff upkeep below.
            return;
        }
        // Keep the sheriff's post POI claimed.
        if (post != null && tickCount % 100 == 0
                && level.getPoiManager().exists(post, p -> p.is(ModVillagers.LAWMAN_POI_KEY))) {
            // Every 100 ticks, if a lawman point of interest still exists at the post, it is taken
            // again. The predicate limits the take to exactly the post position within a search
            // distance of 1.
            level.getPoiManager().take(p -> p.is(ModVillagers.LAWMAN_POI_KEY), (p, pos) -> pos.equals(post), post, 1);
        }
        // Once a day the sheriff's trades are restocked.
        if (now >= restockAt) {
            // The next restock is scheduled before the reset, so uses reset once per 24000 ticks.
            // restockAt is saved, so the schedule survives reloads.
            restockAt = now + 24000L;
            // The offers list is absent until trades are first built; in that case there are no
            // uses to reset.
            if (offers != null) {
                offers.forEach(net.minecraft.world.item.trading.MerchantOffer::resetUses);
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // A struck trader has better things to do than haggle — cut the session first
        if (isTrading()) {
            stopTrading();
        }
        // The damage is applied first, so the health check below sees the result of this hit.
        boolean hurt = super.hurtServer(level, source, damage);
        // Only sheriffs call the posse. For example, with max health 40 the horn sounds once
        // health is at or below 24 and the cooldown has passed. An attacker is passed only when
        // the damage source has a living entity behind it.
        if (hurt && isAlive() && !isDeputy()
                && getHealth() <= getMaxHealth() * 0.6f && level.getGameTime() >= hornReadyAt) {
            blowHorn(level, source.getEntity() instanceof LivingEntity attacker ? attacker : null);
        }
        return hurt;
    }

    /**
     * The posse call: a goat horn sounds and a few short-lived deputies appear around the sheriff, already set on the attacker.
     */
    private void blowHorn(ServerLevel level, @Nullable LivingEntity culprit) {
        // The cooldown is set before anything else, so further hits in the next 2400 ticks cannot
        // trigger another call.
        this.hornReadyAt = level.getGameTime() + HORN_COOLDOWN;
        var horns = net.minecraft.sounds.SoundEvents.GOAT_HORN_SOUND_VARIANTS;
        // Uses the horn sound at index 5, or the last one if the list is shorter.
        var call = horns.get(Math.min(5, horns.size() - 1)).value();
        level.playSound(null, blockPosition(), call, SoundSource.NEUTRAL, 6.0f, 1.0f);
        level.sendParticles(ParticleTypes.NOTE, getX(), getY() + 2.3, getZ(),
                3, 0.3, 0.1, 0.3, 1.0);
        RandomSource r = getRandom();
        // Hard difficulty (id 3) brings three deputies; every other difficulty brings two.
        int posse = level.getDifficulty().getId() >= 3 ? 3 : 2;
        for (int i = 0; i < posse; i++) {
            double a = r.nextDouble() * Math.PI * 2;
            // Each deputy is placed at a random angle, 12 to 18 blocks from the sheriff. For
            // example, angle 0 and distance 15 put him 15 blocks along +X.
            double d = 12.0 + r.nextDouble() * 6.0;
            int x = (int) Math.floor(getX() + Math.cos(a) * d);
            int z = (int) Math.floor(getZ() + Math.sin(a) * d);
            // The Y position is the top motion-blocking surface, ignoring leaves, at that column.
            BlockPos at = new BlockPos(x, level.getHeight(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            // A spot whose surface holds fluid is skipped, so fewer deputies than the posse size
            // may appear.
            if (!level.getFluidState(at).isEmpty()) {
                continue;
            }
            LawmanEntity deputy = ModEntities.LAWMAN.get().create(
                    level, EntitySpawnReason.EVENT);
            // If creation fails, that slot is skipped.
            if (deputy == null) {
                continue;
            }
            deputy.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5,
                    r.nextFloat() * 360.0f, 0.0f);
            // Skins step on from the sheriff's. For example, sheriff skin 3 gives (3 + 1 + 0) mod
            // 4 = 0, then 1, then 2, so a deputy never shares the sheriff's skin.
            deputy.deputize(level.getGameTime() + 1800, // ~90s ride-out
                    Math.floorMod(getSkin() + 1 + i, LawmanEntity.SKINS), r);
            // An attacker that has already died is not set as the target.
            if (culprit != null && culprit.isAlive()) {
                deputy.setTarget(culprit);
            }
            // The deputy is fully set up before it is added, so it appears already armed, timed
            // and targeted.
            level.addFreshEntity(deputy);
            level.sendParticles(ParticleTypes.CLOUD, deputy.getX(), deputy.getY() + 0.2, deputy.getZ(),
                    10, 0.4, 0.1, 0.4, 0.02);
        }
    }

    @Override
    public void die(DamageSource source) {
        // Free the post so another lawman can claim it.
        if (level() instanceof ServerLevel level && post != null && !isDeputy()
                && level.getPoiManager().exists(post, p -> p.is(ModVillagers.LAWMAN_POI_KEY))) {
            level.getPoiManager().release(post);
        }
        super.die(source);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Right-clicking a deputy (without a lasso) recruits or commands him.
        if (isDeputy() && isAlive() && !player.getItemInHand(hand).is(ModItems.LASSO.get())) {
            // Recruiting only happens on the server; the client just reports success.
            if (player instanceof ServerPlayer sp) {
                recruit(sp);
            }
            return InteractionResult.SUCCESS;
        }
        // Sheriffs are merchants: right-click without a lasso opens the trade screen.
        if (!isDeputy() && isAlive() && !isTrading()
                && getTarget() == null
                && !player.getItemInHand(hand).is(ModItems.LASSO.get())) {
            if (!level().isClientSide()) {
                // getOffers builds the trade list on first use; if it is still empty, the click is
                // consumed and no screen opens.
                if (getOffers().isEmpty()) {
                    return InteractionResult.CONSUME;
                }
                setTradingPlayer(player);
                // Trading-screen level 1; the level bar is hidden because showProgressBar returns
                // false.
                openTradingScreen(player, getDisplayName(), 1);
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    public @Nullable Player getLeader() {
        // The UUID is resolved only among players in this level, so an offline leader or one in
        // another dimension reads as null and the follow goal stops.
        return leader == null ? null : level().getPlayerByUUID(leader);
    }

    /**
     * Right-click on a deputy:
     * <ul>
     *   <li>Sworn deputies take {@link #orders} instead.</li>
     *   <li>Sneak-click by the current leader dismisses the deputy.</li>
     *   <li>Otherwise a player of sheriff rank recruits him to ride for a day, up to {@link #MAX_FOLLOWERS} riders.</li>
     * </ul>
     */
    private void recruit(ServerPlayer player) {
        // Runs only on the server, from mobInteract, for a live deputy.
        ServerLevel level = player.level();
        if (sworn != null) {
            orders(player);
            return;
        }
        // A click from the current leader only acts when sneaking; a plain click does nothing.
        if (player.getUUID().equals(leader)) {
            if (player.isSecondaryUseActive()) {
                leader = null; // dismissed: the deputy rides off shortly
                // The dismissed deputy leaves 100 ticks later, or up to 1200 more if he is still
                // fighting.
                leaveAt = level.getGameTime() + 100;
                playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.0f);
                player.sendOverlayMessage(Component
                        .translatable("message.fenvatia.deputy.dismissed")
                        .withColor(0xE8D5A8));
            }
            return;
        }
        // Only players of sheriff rank may recruit deputies.
        Rank rank = LawService.data(player).rank();
        // Ranks are compared by enum ordinal, so SHERIFF and any rank declared after it may
        // recruit.
        if (rank.ordinal() < Rank.SHERIFF.ordinal()) {
            playSound(SoundEvents.VILLAGER_NO, 1.0f, 1.0f);
            player.sendOverlayMessage(Component
                    .translatable("message.fenvatia.deputy.need_rank")
                    .withColor(0xC8553D));
            return;
        }
        // Counts lawmen within 64 blocks of the player whose leader is this player, sworn ones
        // included. For example, three such riders block a fourth; riders farther away are not
        // counted.
        int riding = level.getEntitiesOfClass(LawmanEntity.class,
                player.getBoundingBox().inflate(64.0),
                l -> player.getUUID().equals(l.leader)).size();
        if (riding >= MAX_FOLLOWERS) {
            playSound(SoundEvents.VILLAGER_NO, 1.0f, 1.0f);
            player.sendOverlayMessage(Component
                    .translatable("message.fenvatia.deputy.full", MAX_FOLLOWERS)
                    .withColor(0xC8553D));
            return;
        }
        leader = player.getUUID();
        // The leave time is absolute, so a deputy recruited at time 1000 leaves at 25000 unless
        // still fighting.
        leaveAt = level.getGameTime() + RIDE_TIME; // a full in-game day riding
        // Clearing the target lets FollowLeaderGoal, which requires no target, start at once.
        setTarget(null);
        playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.0f);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 1.6, getZ(),
                6, 0.3, 0.3, 0.3, 0.0);
        player.sendOverlayMessage(Component
                .translatable("message.fenvatia.deputy.riding")
                .withColor(0xF2C14E));
    }

    /**
     * Orders for a sworn deputy from the player he is sworn to: ride along, or stand guard where he is.
     */
    private void orders(ServerPlayer player) {
        // Anyone other than the sworn player only learns whom the deputy serves. The name falls
        // back to a generic text when that player is not in this level.
        if (!player.getUUID().equals(sworn)) {
            Player boss = level().getPlayerByUUID(sworn);
            Component name = boss != null ? boss.getName() : Component.translatable("message.fenvatia.deputy.someone");
            player.sendOverlayMessage(Component.translatable("message.fenvatia.deputy.sworn_to", name).withColor(0xE8D5A8));
            return;
        }
        // A sneak-click, or a plain click while already following, switches to guarding; a plain
        // click while guarding switches back to riding.
        if (player.isSecondaryUseActive() || player.getUUID().equals(leader)) {
            // Stand guard here.
            leader = null;
            // Guards within 16 blocks of the current block.
            setHomeTo(blockPosition(), 16);
            playSound(SoundEvents.VILLAGER_YES, 1.0f, 0.9f);
            player.sendOverlayMessage(Component.translatable("message.fenvatia.deputy.guard").withColor(0xE8D5A8));
        } else {
            // Ride along, subject to the rider cap.
            int riding = player.level().getEntitiesOfClass(LawmanEntity.class,
                    player.getBoundingBox().inflate(64.0),
                    l -> player.getUUID().equals(l.leader)).size();
            if (riding >= MAX_FOLLOWERS) {
                player.sendOverlayMessage(Component.translatable("message.fenvatia.deputy.full", MAX_FOLLOWERS)
                        .withColor(0xC8553D));
                return;
            }
            leader = player.getUUID();
            clearHome(); // follow the leader rather than staying near a home spot
            playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.1f);
            player.sendOverlayMessage(Component.translatable("message.fenvatia.deputy.riding").withColor(0xF2C14E));
        }
    }

    @Override
    public void setTradingPlayer(@Nullable Player player) {
        // Rank discount: re-applied from scratch against the current offers before the session opens.
        net.minecraft.world.item.trading.MerchantOffers current = this.offers;
        if (current != null) {
            // Earlier discounts are wiped first so they never stack. This also runs when the
            // player is null, which is how a closing session clears the discount.
            current.forEach(net.minecraft.world.item.trading.MerchantOffer::resetSpecialPriceDiff);
            if (player != null) {
                Rank rank = LawService.data(player).rank();
                // The discount fraction is ordinal × 0.10. For example, ordinal 2 on a 16-emerald
                // cost gives floor(16 × 0.2) = 3 off; ordinal 0 gives no discount.
                double off = rank.ordinal() * 0.10; // 10% per rank step
                if (off > 0) {
                    for (net.minecraft.world.item.trading.MerchantOffer o : current) {
                        // Only offers whose first cost is emeralds are discounted.
                        if (o.getBaseCostA().is(Items.EMERALD)) {
                            // Only the first cost is reduced, so the gold in the rifle trade is
                            // never discounted.
                            o.addToSpecialPriceDiff(-(int) Math.floor(o.getBaseCostA().getCount() * off));
                        }
                    }
                }
            }
        }
        // The base call runs after the prices are adjusted, so the session opens with the
        // discounted prices.
        super.setTradingPlayer(player);
    }

    @Override
    protected void updateTrades(ServerLevel level) {
        // The list is fixed rather than random, so every sheriff offers the same trades. The
        // integer arguments are maximum uses and merchant xp, followed by the price multiplier.
        // For example, the first offer gives 16 bullets for 2 emeralds, 16 times between daily
        // resets.
        MerchantOffers o = this.getOffers();
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 2),
                new ItemStack(ItemRegistry.BULLET.get(), 16), 16, 2, 0.05f));
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 3),
                new ItemStack(ItemRegistry.BLACKPOWDER.get(), 8), 12, 2, 0.05f));
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 5),
                new ItemStack(ModItems.LASSO.get()), 3, 5, 0.05f));
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 6),
                new ItemStack(ItemRegistry.COWBOY_HAT.get()), 3, 5, 0.05f));
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 10),
                new ItemStack(ModItems.DEPUTY_STAR.get()), 2, 10, 0.05f));
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 4),
                new ItemStack(com.fenvatia.registry.ModItems.BOUNTY_BOOK.get()), 2, 3, 0.05f));
        // Guns.
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 9),
                new ItemStack(ItemRegistry.FLINTLOCK_PISTOL.get()), 2, 10, 0.10f));
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 16),
                new ItemStack(ItemRegistry.BLACKPOWDER_REVOLVER.get()), 2, 15, 0.10f));
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 24),
                new ItemStack(ItemRegistry.SIX_SHOOTER.get()), 1, 20, 0.10f));
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 20),
                new ItemStack(ItemRegistry.BLUNDERBUSS.get()), 1, 20, 0.10f));
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 22),
                new ItemStack(ItemRegistry.MUSKET.get()), 1, 20, 0.10f));
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 30),
                new ItemStack(ItemRegistry.ARQUEBUS.get()), 1, 25, 0.10f));
        // This offer needs both 48 emeralds and 4 gold ingots.
        o.add(new MerchantOffer(new ItemCost(Items.EMERALD, 48), Optional.of(new ItemCost(Items.GOLD_INGOT, 4)),
                new ItemStack(ItemRegistry.CLOCKWORK_RIFLE.get()), 1, 30, 0.10f));
        // Goods the lawman buys for emeralds.
        o.add(new MerchantOffer(new ItemCost(Items.GUNPOWDER, 8),
                new ItemStack(Items.EMERALD), 12, 2, 0.05f));
        // Together with the gunpowder offer above, these are the two trades where the lawman pays
        // emeralds for goods.
        o.add(new MerchantOffer(new ItemCost(Items.IRON_INGOT, 4),
                new ItemStack(Items.EMERALD), 12, 2, 0.05f));
    }

    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
        if (offer.shouldRewardExp() && level() instanceof ServerLevel level) {
            // Spawns an orb worth 3 to 6 points, since nextInt(4) gives 0 to 3, half a block above
            // the feet.
            ExperienceOrb.award(level, position().add(0, 0.5, 0), 3 + random.nextInt(4));
        }
    }

    @Override
    public boolean showProgressBar() {
        // Hides the merchant level bar, since lawmen have no trade levels.
        return false;
    }

    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // Returning null means lawmen never produce offspring.
        return null;
    }

    @Override
    public boolean canBeLeashed() {
        // Lawmen can never be leashed.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distSqr) {
        // No lawman despawns by distance, including temporary deputies; they only go through the
        // leave check in aiStep.
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // The ambient sound switches to the trading sound while a session is open.
        return isTrading() ? SoundEvents.VILLAGER_TRADE : SoundEvents.VILLAGER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.VILLAGER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.VILLAGER_DEATH;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Writes every field that aiStep and the role checks read. Nullable fields are only
        // written when set.
        super.addAdditionalSaveData(output);
        output.putInt("Skin", getSkin());
        output.putBoolean("Deputy", isDeputy());
        output.putLong("LeaveAt", leaveAt);
        output.putLong("HornReady", this.hornReadyAt);
        output.putLong("Restock", this.restockAt);
        output.storeNullable("Post", BlockPos.CODEC, post);
        output.storeNullable("Leader", net.minecraft.core.UUIDUtil.CODEC, leader);
        output.storeNullable("Sworn", net.minecraft.core.UUIDUtil.CODEC, this.sworn);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Missing keys fall back to defaults: skin 0, sheriff role, and no leave time.
        entityData.set(DATA_SKIN, input.getIntOr("Skin", 0));
        entityData.set(DATA_DEPUTY, input.getBooleanOr("Deputy", false));
        leaveAt = input.getLongOr("LeaveAt", Long.MAX_VALUE);
        this.hornReadyAt = input.getLongOr("HornReady", 0L);
        this.restockAt = input.getLongOr("Restock", 0L);
        post = input.read("Post", BlockPos.CODEC).orElse(null);
        this.leader = input.read("Leader", net.minecraft.core.UUIDUtil.CODEC).orElse(null);
        this.sworn = input.read("Sworn", net.minecraft.core.UUIDUtil.CODEC).orElse(null);
        // The patrol home is set again from the post.
        if (post != null) {
            setHomeTo(post, PATROL_RADIUS);
        }
        // Goals are not saved, so the ranged goal is rebuilt from whatever the main hand holds
        // now.
        refreshGunGoal();
    }

    @Override
    public void onEquipItem(EquipmentSlot slot, ItemStack oldStack, ItemStack stack) {
        super.onEquipItem(slot, oldStack, stack);
        // Any main-hand change on the server swaps the ranged goal; for example, replacing a gun
        // with a sword removes the gun goal.
        if (slot == EquipmentSlot.MAINHAND && !level().isClientSide()) {
            refreshGunGoal();
        }
    }

    /**
     * Follows the player the deputy rides with, instead of wandering the village.
     */
    static class FollowLeaderGoal extends Goal {
        /**
         * The lawman that owns this goal; it only acts while he has a leader.
         */
        private final LawmanEntity deputy;
        /**
         * Leader cached by canUse and used by the other methods until the goal stops.
         */
        private @Nullable Player leader;
        /**
         * Ticks left until the path is recomputed.
         */
        private int recalc;

        FollowLeaderGoal(LawmanEntity deputy) {
            this.deputy = deputy;
            // Claiming MOVE and LOOK keeps lower-priority wandering and looking goals from running
            // while following.
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Starts only beyond 5 blocks and continues until within 3. The gap keeps the goal
            // from toggling on and off at a single distance.
            leader = deputy.getLeader();
            return leader != null
                    && leader.isAlive()
                    && !leader.isSpectator()
                    && deputy.getTarget() == null
                    && deputy.distanceToSqr(leader) > 5.0 * 5.0;
        }

        @Override
        public boolean canContinueToUse() {
            // Also ends as soon as the deputy acquires a target, letting combat goals take over.
            return leader != null
                    && leader.isAlive()
                    && deputy.getTarget() == null
                    && deputy.distanceToSqr(leader) > 3.0 * 3.0;
        }

        @Override
        public void start() {
            // Starting at 0 makes the first tick compute a path at once.
            recalc = 0;
        }

        @Override
        public void stop() {
            // Stopping navigation keeps the deputy from walking on toward the leader after the
            // goal ends.
            deputy.getNavigation().stop();
        }

        @Override
        public void tick() {
            if (leader == null) {
                return;
            }
            // The deputy looks at the leader on every tick, even between path updates.
            deputy.getLookControl().setLookAt(leader, 10.0f, deputy.getMaxHeadXRot());
            // The path is recomputed only every 10 ticks.
            if (--recalc > 0) {
                return;
            }
            recalc = 10;
            // Beyond 28 blocks from a leader standing on the ground, the deputy teleports. For
            // example, 30 blocks gives 900 > 784; an airborne leader is only walked toward.
            if (deputy.distanceToSqr(leader) > 28.0 * 28.0 && leader.onGround()) {
                // Too far behind a grounded leader: teleport next to him.
                catchUp();
            } else {
                deputy.getNavigation().moveTo(leader, 0.75);
            }
        }

        /**
         * Reappear on solid ground a few blocks off the leader.
         */
        private void catchUp() {
            // Makes up to 10 random tries with offsets of -3 to 3 horizontally and -1 to 1
            // vertically. A spot needs to be 2 or more blocks off on some horizontal axis, with a
            // solid block below and two empty blocks. If all tries fail nothing happens, and the
            // next attempt comes 10 ticks later.
            BlockPos at = leader.blockPosition();
            RandomSource r = deputy.getRandom();
            for (int i = 0; i < 10; i++) {
                BlockPos p = at.offset(r.nextInt(7) - 3, r.nextInt(3) - 1, r.nextInt(7) - 3);
                // At least two blocks away from the leader, on solid ground with room to stand.
                if ((Math.abs(p.getX() - at.getX()) >= 2 || Math.abs(p.getZ() - at.getZ()) >= 2)
                        && deputy.level().getBlockState(p.below()).isSolidRender()
                        && deputy.level().isEmptyBlock(p) && deputy.level().isEmptyBlock(p.above())) {
                    deputy.snapTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, deputy.getYRot(), deputy.getXRot());
                    // The old path is dropped so the deputy does not walk back toward where he
                    // was.
                    deputy.getNavigation().stop();
                    return;
                }
            }
        }
    }

    /**
     * Targets whoever recently hurt the deputy's leader, or a hostile mob the leader recently hurt.
     */
    static class DefendLeaderGoal extends TargetGoal {
        /**
         * Combat targeting limited to 32 blocks, used for both the revenge and the cover checks.
         */
        private static final TargetingConditions CONDITIONS = TargetingConditions.forCombat().range(32.0);

        private @Nullable LivingEntity culprit;

        DefendLeaderGoal(LawmanEntity deputy) {
            // Neither sight nor a reachable path is required to take the target.
            super(deputy, false, false);
        }

        @Override
        public boolean canUse() {
            // Sheriffs have no leader, so only deputies following a player get a target from here.
            if (mob instanceof LawmanEntity deputy
                    && deputy.getLeader() instanceof net.minecraft.world.entity.player.Player leader) {
                // Revenge: whoever struck the leader is the deputy's to settle
                LivingEntity attacker = leader.getLastHurtByMob();
                // The deputy himself and other lawmen never count as attackers. The hit must be
                // under 100 ticks old on the leader's clock; for example, a hit at tick 500 counts
                // through tick 599.
                if (attacker != null && attacker != deputy && !(attacker instanceof LawmanEntity)
                        && (leader.tickCount - leader.getLastHurtByMobTimestamp()) < 100
                        && canAttack(attacker, CONDITIONS)) {
                    culprit = attacker;
                    return true;
                }
                // Cover: join a fight the leader started with a hostile mob
                LivingEntity quarry = leader.getLastHurtMob();
                // Only hostile mobs count, so a leader striking a villager or a passive animal
                // draws no deputies in.
                if (quarry instanceof net.minecraft.world.entity.monster.Enemy
                        && (leader.tickCount - leader.getLastHurtMobTimestamp()) < 100
                        && canAttack(quarry, CONDITIONS)) {
                    culprit = quarry;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void start() {
            // The chosen culprit becomes the mob's target before the base start runs.
            mob.setTarget(culprit);
            super.start();
        }
    }

    /**
     * Targets anything that recently struck a nearby villager or iron golem.
     */
    static class DefendTownGoal extends TargetGoal {
        private static final TargetingConditions CONDITIONS = TargetingConditions.forCombat().range(32.0);

        private @Nullable LivingEntity culprit;

        DefendTownGoal(LawmanEntity lawman) {
            super(lawman, false, false);
        }

        @Override
        public boolean canUse() {
            // Scans only every 10 ticks to keep the entity search cheap.
            if (mob.tickCount % 10 != 0) {
                return false;
            }
            // Searches 24 blocks horizontally and 8 vertically. Lawmen are also AbstractVillager,
            // so they count as victims too.
            AABB area = mob.getBoundingBox().inflate(24.0, 8.0, 24.0);
            for (LivingEntity victim : mob.level().getEntitiesOfClass(LivingEntity.class, area,
                    e -> e instanceof AbstractVillager || e instanceof IronGolem)) {
                LivingEntity attacker = victim.getLastHurtByMob();
                // Skips dead attackers, this lawman himself, and villagers or golems hitting each
                // other; lawmen are villagers here, so a lawman's hit never counts.
                if (attacker == null || !attacker.isAlive() || attacker == mob
                        || attacker instanceof AbstractVillager || attacker instanceof IronGolem) {
                    continue;
                }
                // The hit must be under 200 ticks old on the victim's clock; the first victim in
                // the search list that qualifies decides the target.
                if (victim.tickCount - victim.getLastHurtByMobTimestamp() <= 200 && canAttack(attacker, CONDITIONS)) {
                    culprit = attacker;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void start() {
            // The chosen culprit becomes the mob's target before the base start runs.
            mob.setTarget(culprit);
            super.start();
        }
    }
}
