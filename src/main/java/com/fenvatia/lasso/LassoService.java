package com.fenvatia.lasso;

import com.fenvatia.FenvaTia;
import com.fenvatia.advancement.Achievements;
import com.fenvatia.entity.LassoLoopEntity;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.registry.ModAttachments;
import com.fenvatia.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Server-side lasso logic: catching a mob, keeping it tethered to its holder or
 * to a fence post, and letting it go.
 *
 * The rope itself is a {@link LassoTether} stored on the mob; this class tends
 * it. While it stands the mob is calmed and slowed, and once it strays past the
 * slack it is pulled back toward the anchor.
 */
public final class LassoService {

    /** How far a mob may stray from the anchor before the rope pulls it back. */
    public static final double SLACK = 4.5;

    /** Distance at which the rope snaps. */
    public static final double SNAP = 18.0;

    public static final double THROW_RANGE = 20.0;

    /**
     * The fixed id lets slow() test for the modifier, so it is never stacked. ADD_MULTIPLIED_TOTAL
     * at -0.45 scales the final speed by 0.55, so a base of 0.25 becomes 0.1375. It is added as
     * transient, so it is not saved with the mob.
     */
    private static final Identifier SLOW_ID = FenvaTia.id("lassoed");
    private static final AttributeModifier SLOW = new AttributeModifier(
            SLOW_ID, -0.45, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    /** Entity types that cannot be roped. */
    public static final TagKey<EntityType<?>> IMMUNE = TagKey.create(
            Registries.ENTITY_TYPE, FenvaTia.id("lasso_immune"));

    /** Why a rope let go — this picks the sound, and the words. */
    public enum Release { LET_GO, SNAPPED, BROKE_FREE, HANDED_OVER, DIED, QUIET }

    private LassoService() {}

    /** Per-player state kept in memory only, by entity id: the thrown loop, the
     *  caught mob, and when the next yank is allowed. */
    private static final Map<UUID, Integer> LOOPS = new HashMap<>();
    private static final Map<UUID, Integer> CATCHES = new HashMap<>();
    private static final Map<UUID, Long> YANK_COOLDOWN = new HashMap<>();

    /**
     * This clears only the in-memory index. Tethers stored on mobs stay, and tick() re-indexes
     * held ones.
     */
    public static void clear() {
        LOOPS.clear();
        CATCHES.clear();
        YANK_COOLDOWN.clear();
    }

    public static @Nullable LassoTether tether(Entity e) {
        return e.getExistingDataOrNull(ModAttachments.LASSO_TETHER);
    }

    // ----------------------------------------------------------- rope lookups
    /** The mob this holder roped right now, if it is still theirs. It checks the
     *  mob's tether agrees, so a stale entry is dropped here rather than kept
     *  alive. */
    public static @Nullable Mob caught(ServerPlayer player) {
        Integer id = CATCHES.get(player.getUUID());
        if (id == null) return null;
        if (player.level().getEntity(id) instanceof Mob mob && mob.isAlive()) {
            LassoTether t = tether(mob);
            // Entity ids are reused, so the id alone proves nothing. The tether must name this
            // player too.
            if (t != null && t.holderId() == player.getId()) return mob;
        }
        CATCHES.remove(player.getUUID());
        return null;
    }

    /** This holder's thrown loop, if it is still alive; a stale entry is dropped. */
    public static @Nullable LassoLoopEntity loop(ServerPlayer player) {
        Integer id = LOOPS.get(player.getUUID());
        if (id == null) return null;
        if (player.level().getEntity(id) instanceof LassoLoopEntity loop
                && loop.isAlive()) {
            return loop;
        }
        LOOPS.remove(player.getUUID());
        return null;
    }

    public static boolean hasActive(ServerPlayer player) {
        return caught(player) != null || loop(player) != null;
    }

    // ----------------------------------------------------------- the catching
    public static boolean isHeldBy(Entity e, Entity player) {
        LassoTether t = tether(e);
        return t != null && t.holderId() == player.getId();
    }

    /** Would the rope tighten on this at all. */
    public static boolean canRope(Entity e) {
        if (isTooOrnery(e)) return false;
        return e instanceof Mob mob
                && mob.isAlive()
                && !mob.is(IMMUNE)
                // Nothing too large for a single rope.
                && mob.getBbWidth() <= 2.0f && mob.getBbHeight() <= 3.2f
                && tether(mob) == null;
    }

    /** A Most-Wanted outlaw that has not surrendered cannot be roped. */
    public static boolean isTooOrnery(Entity e) {
        return e instanceof OutlawEntity outlaw
                && outlaw.isMostWanted() && !outlaw.isSurrendered();
    }

    /** How long a fresh catch struggles before it breaks free; -1 for never. */
    private static int struggleTicks(Mob mob) {
        if (mob instanceof OutlawEntity outlaw) {
            if (outlaw.isSurrendered()) return -1;      // the thing came quietly
            if (outlaw.isHenchman()) return 300;        // 15 s
            return switch (outlaw.getTier()) {
                case 2 -> 280;
                case 3 -> 200;
                default -> 400;
            };
        }
        if (mob instanceof Enemy) return 300;
        return -1;                                      // anything not hostile never breaks free
    }

    /** Remember the loop this holder has thrown; only the latest one is kept. */
    public static void trackLoop(ServerPlayer player, LassoLoopEntity loop) {
        LOOPS.put(player.getUUID(), loop.getId());
    }

    /** Forget the loop, but only if it is still the one being tracked. */
    public static void forgetLoop(ServerPlayer player, LassoLoopEntity loop) {
        // The two-argument remove leaves a newer loop tracked when an older one goes away.
        LOOPS.remove(player.getUUID(), loop.getId());
    }

    public static void capture(ServerPlayer player, Mob mob) {
        ServerLevel level = (ServerLevel) mob.level();

        // One mob to a loop: catching a second thing while the first is still
        // held frees the first.
        Mob previous = caught(player);
        // Releasing first removes the old index entry before the new catch is written.
        if (previous != null) release(previous, Release.QUIET);

        // A leash or a mount would otherwise hold the mob against the rope.
        if (mob.isLeashed()) mob.dropLeash();
        mob.stopRiding();

        int ticks = struggleTicks(mob);
        // A negative tick count means never, stored as Long.MAX_VALUE so struggles() is false. For
        // a tier-3 outlaw at game time 1000, freeAt is 1200.
        long freeAt = ticks < 0
                ? Long.MAX_VALUE
                : level.getGameTime() + ticks;
        mob.setData(ModAttachments.LASSO_TETHER,
                LassoTether.held(player.getUUID(), player.getId(), freeAt));

        Achievements.grant(player, "roped");

        CATCHES.put(player.getUUID(), mob.getId());

        calm(mob);
        slow(mob, true);

        // The rope comes tight: a small jerk toward the player.
        Vec3 pull = player.position().subtract(mob.position()).normalize().scale(0.25);
        // The mob is jerked 0.25 toward the player horizontally with a fixed 0.18 lift.
        mob.setDeltaMovement(mob.getDeltaMovement().add(pull.x, 0.18, pull.z));

        level.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                SoundEvents.LEAD_TIED, SoundSource.PLAYERS, 1f, 0.75f);
        // Leather creak: a rope tightening, not a leash being clipped on.
        level.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.PLAYERS, 1f, 0.8f);
        level.sendParticles(ParticleTypes.POOF,
                mob.getX(), mob.getY() + mob.getBbHeight() * 0.6, mob.getZ(),
                8, mob.getBbWidth() * 0.4, 0.2, mob.getBbWidth() * 0.4, 0.01);
        level.sendParticles(ParticleTypes.CRIT,
                mob.getX(), mob.getY() + mob.getBbHeight() * 0.6, mob.getZ(),
                10, mob.getBbWidth() * 0.4, 0.2, mob.getBbWidth() * 0.4, 0.2);

        String key = (mob instanceof OutlawEntity outlaw
                && outlaw.isSurrendered() && outlaw.getBountyId() != null)
                ? "message.fenvatia.lasso.prisoner"
                : "message.fenvatia.lasso.roped";
        player.sendOverlayMessage(Component.translatable(key, mob.getName())
                .withColor(0xf2c14e));
    }

    // ----------------------------------------------------------- while it stands
    /** Runs for a roped mob: checks the anchor, frees the mob when its time is up,
     *  and pulls it back once it strays past the slack. */
    public static void tick(Mob mob) {
        LassoTether t = tether(mob);
        // Only the server side runs the rope.
        if (t == null || !(mob.level() instanceof ServerLevel level)) return;
        long now = level.getGameTime();

        // Find the far end.
        Vec3 anchor;
        ServerPlayer holder = null;

        if (t.post().isPresent()) {
            BlockPos post = t.post().get();
            // Nothing below runs while the post's chunk is unloaded, including the freeAt check.
            // If its time ran out meanwhile, the mob breaks free on the first tick after the post
            // loads.
            if (!level.isLoaded(post)) return;   // wait until the post's chunk is loaded
            if (!level.getBlockState(post).is(BlockTags.FENCES)) {
                // The post is gone.
                release(mob, Release.SNAPPED);
                return;
            }
            anchor = postKnot(post);
        } else {
            // A held tether loaded from a save has holderId -1, so it matches no player and is let
            // go quietly on its first tick.
            if (!(level.getEntity(t.holderId()) instanceof ServerPlayer p)
                    || !p.isAlive() || p.isSpectator()) {
                release(mob, Release.QUIET);
                return;
            }
            holder = p;

            // Checked every half second: a holder who no longer carries a lasso
            // lets go.
            if (mob.tickCount % 10 == 0 && !carriesLasso(p)) {
                release(mob, Release.LET_GO);
                return;
            }

            // Keep the holder's catch indexed.
            CATCHES.putIfAbsent(p.getUUID(), mob.getId());

            // The rope hold position, not the feet.
            anchor = p.getRopeHoldPosition(1.0f);
        }

        // Time is up: the mob worked itself free.
        if (now >= t.freeAt()) {
            release(mob, Release.BROKE_FREE);
            return;
        }

        calm(mob);
        slow(mob, true);

        // Past the slack the rope pulls back, harder the farther out the mob is,
        // up to a cap.
        Vec3 body = mob.position().add(0, mob.getBbHeight() * 0.55, 0);
        Vec3 toAnchor = anchor.subtract(body);
        double dist = toAnchor.length();

        if (dist > SNAP) {
            // Too far: the rope snaps.
            release(mob, Release.SNAPPED);
            return;
        }

        if (dist > SLACK) {
            Vec3 dir = toAnchor.scale(1 / dist);
            // The pull grows by 0.075 for each block past the slack and stops at 0.42. At 10
            // blocks k is (10 - 4.5) * 0.075 = 0.4125, and from about 10.1 blocks on it is 0.42.
            // Since dist > SLACK here, the division above never sees zero.
            double k = Math.min(0.42, (dist - SLACK) * 0.075);
            // Vertically the rope only lifts, at half strength, and never drags the mob downward.
            Vec3 v = mob.getDeltaMovement().add(dir.x * k, Math.max(0, dir.y) * k * 0.5, dir.z * k);
            mob.setDeltaMovement(v);
            // Marks the velocity change so it is sent to clients rather than corrected away.
            mob.hurtMarked = true;

            // Steer the navigator toward the anchor too, so its own movement does
            // not fight the pull.
            if (mob.tickCount % 8 == 0) {
                mob.getNavigation().moveTo(anchor.x, anchor.y, anchor.z, 1.25);
            }
            mob.getLookControl().setLookAt(anchor.x, anchor.y, anchor.z);
        }

        // In its last four seconds on the rope the mob thrashes.
        if (t.struggles()) {
            long left = t.freeAt() - now;
            // Under 80 ticks left is the last four seconds; the mob thrashes every 12 ticks.
            if (left < 80 && mob.tickCount % 12 == 0) {
                level.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                        SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.HOSTILE, 0.6f,
                        0.6f + mob.getRandom().nextFloat() * 0.3f);
                mob.setDeltaMovement(mob.getDeltaMovement().add(
                        (mob.getRandom().nextFloat() - 0.5) * 0.25, 0.12,
                        (mob.getRandom().nextFloat() - 0.5) * 0.25));
            }
        }

        // A surrendered outlaw held by a player stops struggling.
        if (holder != null && mob.tickCount % 40 == 0
                && mob instanceof OutlawEntity outlaw
                && outlaw.isSurrendered() && t.struggles()) {
            mob.setData(ModAttachments.LASSO_TETHER, t.withFreeAt(Long.MAX_VALUE));
        }
    }

    /** A mob that surrenders while roped stops struggling. */
    public static void onSurrender(Mob mob) {
        LassoTether t = tether(mob);
        if (t == null || !t.struggles()) return;
        mob.setData(ModAttachments.LASSO_TETHER, t.withFreeAt(Long.MAX_VALUE));
    }

    private static void calm(Mob mob) {
        if (mob.getTarget() != null) mob.setTarget(null);
        if (mob.isAggressive()) mob.setAggressive(false);
        if (mob instanceof NeutralMob neutral && neutral.isAngry()) neutral.stopBeingAngry();
    }

    private static void slow(Mob mob, boolean on) {
        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        if (on) {
            if (!speed.hasModifier(SLOW_ID)) speed.addTransientModifier(SLOW);
        } else {
            speed.removeModifier(SLOW_ID);
        }
    }

    private static boolean carriesLasso(ServerPlayer player) {
        // Every slot of the inventory container counts, not only the hands.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(ModItems.LASSO.get())) return true;
        }
        return false;
    }

    /** Where the rope is knotted on a fence post. */
    public static Vec3 postKnot(BlockPos post) {
        // The knot sits at the block's centre, 0.66 above its base.
        return new Vec3(post.getX() + 0.5, post.getY() + 0.66, post.getZ() + 0.5);
    }

    // ------------------------------------------------------------------ yanking
    /** Haul the caught mob toward the player, at most once every 14 ticks. */
    public static void yank(ServerPlayer player, Mob mob) {
        long now = player.level().getGameTime();
        Long ready = YANK_COOLDOWN.get(player.getUUID());
        // The cooldown is set before the distance check, so a yank refused for being too close
        // still costs 14 ticks.
        if (ready != null && now < ready) return;
        YANK_COOLDOWN.put(player.getUUID(), now + 14);

        Vec3 dir = player.position().subtract(mob.position());
        double d = dir.length();
        if (d < 1.5) return;

        // Strength is d * 0.12 clamped to 0.45..1.1. At 5 blocks it is 0.6, at 2 blocks it is
        // 0.45, and from about 9.2 blocks on it is 1.1. Returning below 1.5 keeps the division
        // clear of zero.
        Vec3 v = dir.scale(1 / d).scale(Mth.clamp(d * 0.12, 0.45, 1.1));
        mob.setDeltaMovement(mob.getDeltaMovement().add(v.x, 0.32, v.z));
        mob.hurtMarked = true;

        ServerLevel level = player.level();
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FISHING_BOBBER_RETRIEVE, SoundSource.PLAYERS, 1f, 0.7f);
        level.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                SoundEvents.LEAD_TIED, SoundSource.PLAYERS, 0.6f, 1.3f);
        player.swing(InteractionHand.MAIN_HAND, true);
    }

    // ---------------------------------------------------------- tying to a post
    public static boolean tieOff(ServerPlayer player, BlockPos post, InteractionHand hand) {
        Mob mob = caught(player);
        // Tying only works within snapping distance, so the new anchor does not snap the rope
        // straight away.
        if (mob == null || mob.position().distanceTo(postKnot(post)) > SNAP) return false;
        LassoTether t = tether(mob);
        if (t == null) return false;

        // One lasso from the hand stays knotted at the post with the mob.
        ItemStack stack = player.getItemInHand(hand);
        // The copy is taken before shrinking, and in creative the hand stack is left whole.
        ItemStack kept = stack.copyWithCount(1);
        if (!player.getAbilities().instabuild) stack.shrink(1);
        mob.setData(ModAttachments.LASSO_TETHER, t.tiedTo(post.immutable(), kept));

        // After tiedTo the tether has no holder, so the player's index entry no longer applies.
        CATCHES.remove(player.getUUID());

        ServerLevel level = player.level();
        level.playSound(null, post, SoundEvents.LEAD_TIED, SoundSource.BLOCKS, 1f, 0.9f);
        level.playSound(null, post, SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.BLOCKS, 0.8f, 1.1f);
        player.sendOverlayMessage(Component.translatable("message.fenvatia.lasso.tied", mob.getName())
                .withColor(0xe8d5a8));
        return true;
    }

    public static boolean untie(ServerPlayer player, BlockPos post) {
        // A player with a catch already cannot take up a second rope from a post.
        if (caught(player) != null) return false;

        ServerLevel level = player.level();
        Vec3 knot = postKnot(post);
        // Only mobs within SNAP of the knot are searched, and only the first one found is untied.
        List<Mob> tied = level.getEntitiesOfClass(Mob.class,
                new AABB(knot, knot).inflate(SNAP),
                m -> { LassoTether t = tether(m); return t != null && t.post().isPresent()
                        && t.post().get().equals(post); });
        if (tied.isEmpty()) return false;

        Mob mob = tied.getFirst();
        LassoTether t = tether(mob);

        // Hand back the knotted lasso, or a fresh one if none was kept.
        ItemStack lasso = t.lasso().isEmpty() ? new ItemStack(ModItems.LASSO.get()) : t.lasso();
        // The lasso goes to an empty main hand, otherwise into the inventory. If the inventory is
        // full, nothing changes and the mob stays tied.
        if (player.getMainHandItem().isEmpty()) {
            player.setItemInHand(InteractionHand.MAIN_HAND, lasso);
        } else if (!player.getInventory().add(lasso)) {
            return false;
        }

        // heldBy keeps freeAt, so the struggle timer carries on from where it was.
        mob.setData(ModAttachments.LASSO_TETHER, t.heldBy(player.getUUID(), player.getId()));
        CATCHES.put(player.getUUID(), mob.getId());
        level.playSound(null, post, SoundEvents.LEAD_UNTIED, SoundSource.BLOCKS, 1f, 0.9f);
        return true;
    }

    // -------------------------------------------------------------------- release
    public static void release(Mob mob, Release why) {
        // The tether is removed first, so a second release of the same mob does nothing beyond
        // clearing the slow. The slow is cleared even when no tether was present.
        LassoTether t = mob.removeData(ModAttachments.LASSO_TETHER);
        slow(mob, false);
        if (t == null || !(mob.level() instanceof ServerLevel level)) return;

        // A post-tied tether has holderId -1, so holder is null and no message is sent.
        ServerPlayer holder = level.getEntity(t.holderId()) instanceof ServerPlayer p ? p : null;
        // The two-argument remove keeps the holder's entry if it already points at a different
        // mob.
        if (holder != null) CATCHES.remove(holder.getUUID(), mob.getId());

        // A lasso knotted to a post drops at the knot.
        if (!t.lasso().isEmpty() && t.post().isPresent()) {
            Vec3 knot = postKnot(t.post().get());
            ItemEntity drop = new ItemEntity(level, knot.x, knot.y, knot.z, t.lasso());
            drop.setDefaultPickUpDelay();
            level.addFreshEntity(drop);
        }

        double x = mob.getX(), y = mob.getY() + mob.getBbHeight() * 0.6, z = mob.getZ();
        switch (why) {
            case LET_GO -> level.playSound(null, x, y, z, SoundEvents.LEAD_UNTIED, SoundSource.PLAYERS, 1f, 1f);

            case SNAPPED -> {
                level.playSound(null, x, y, z, SoundEvents.LEAD_BREAK, SoundSource.PLAYERS, 1f, 0.9f);
                level.sendParticles(ParticleTypes.POOF, x, y, z, 6, 0.2, 0.2, 0.2, 0.02);
                if (holder != null) {
                    holder.sendOverlayMessage(Component.translatable("message.fenvatia.lasso.snapped")
                            .withColor(0xc8553d));
                }
            }

            case BROKE_FREE -> {
                level.playSound(null, x, y, z, SoundEvents.LEAD_BREAK, SoundSource.HOSTILE, 1f, 1.2f);
                level.sendParticles(ParticleTypes.POOF, x, y, z, 10,
                        mob.getBbWidth() * 0.4, 0.3, mob.getBbWidth() * 0.4, 0.03);
                if (holder != null) {
                    holder.sendOverlayMessage(Component.translatable("message.fenvatia.lasso.broke_free", mob.getName())
                            .withColor(0xc8553d));
                    // A hostile mob that breaks free turns on its holder unless the holder is
                    // invulnerable.
                    if (mob instanceof Enemy && !holder.getAbilities().invulnerable) {
                        mob.setTarget(holder);
                    }
                }
            }

            // Handed over, died or quiet: no sound, no message.
            default -> {}
        }
    }

    /** Release whatever this player is holding. */
    public static void releaseHeldBy(ServerPlayer player, Release why) {
        Mob mob = caught(player);
        if (mob != null) release(mob, why);
    }
}
