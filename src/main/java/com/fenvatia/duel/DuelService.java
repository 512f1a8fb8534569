/*
 * Runs outlaw-versus-player standoffs as server-side static state: tryChallenge opens a duel, each
 * level tick advances it through challenge, bell count, hush and draw, and the player's shots or
 * hits on the outlaw decide how it ends. Each duel is indexed from both sides, outlaw UUID to Duel
 * and player UUID to outlaw UUID, and the two entries are removed at different points, so every
 * exit path must clear both. Most endings go through finish, which releases the outlaw and may set
 * it on the player. A grace map and a firing flag back the protects and shields queries.
 */
package com.fenvatia.duel;

import com.fenvatia.advancement.Achievements;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.gear.GearEvents;
import com.fenvatia.law.LawService;
import com.fenvatia.law.NotorietyService;

import io.redspace.irons_artifice.registry.SoundRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Outlaw standoffs. An outlaw calls out the nearest visible deputized player in range: a challenge, a
 * three-toll bell countdown, a random hush, then the draw. Shooting or hitting the outlaw before the draw
 * is a disgrace; walking away forfeits. After the draw the player must shoot while aiming at the outlaw
 * before the outlaw's reaction time runs out, or the outlaw fires.
 */
public final class DuelService {
    /**
     * Compared squared against distanceToSqr in tryChallenge, so no square root is taken per
     * player.
     */
    private static final double CALL_OUT_RANGE = 18.0;
    /**
     * Blocks the player may drift, measured in 3D from the spot where they were called out; it is
     * checked every tick until the draw.
     */
    private static final double STAND_GROUND = 4.0;
    /**
     * Compared with the dot product of two unit vectors, the player's look and the direction to
     * the outlaw's chest; a larger value narrows the cone.
     */
    private static final double AIM = 0.9877; // cosine of ~9 degrees

    /**
     * Phases only move forward, in declaration order.
     */
    private enum Phase { CHALLENGE, COUNT, HUSH, DRAW }

    /**
     * Timing fields hold game-time ticks: phaseAt is when the current beat started, drawAt ends
     * the hush and fireAt ends the player's window.
     */
    private static final class Duel {
        final OutlawEntity outlaw;
        final UUID player;
        final Vec3 start;
        Phase phase = Phase.CHALLENGE;
        long phaseAt;
        int tolls;
        long drawAt;
        long fireAt;
        /**
         * Set by an off-target shot after the draw; it only picks which message the player gets
         * when the outlaw fires.
         */
        boolean missed;

        Duel(OutlawEntity outlaw, ServerPlayer player, long now) {
            this.outlaw = outlaw;
            this.player = player.getUUID();
            this.start = player.position();
            this.phaseAt = now;
        }
    }

    /**
     * Holds the live duels; tick iterates this map, so removing an entry here is what stops a duel
     * from advancing.
     */
    private static final Map<UUID, Duel> BY_OUTLAW = new HashMap<>();
    /**
     * Cleared by finish or endFor; while an entry remains, inDuel and shields treat the player as
     * dueling.
     */
    private static final Map<UUID, UUID> BY_PLAYER = new HashMap<>();
    /** Outlaws recently beaten to the draw, with the game time their grace ends. */
    private static final Map<UUID, Long> SPARED = new HashMap<>();
    /** True while the outlaw's duel shot is being applied, so {@link #shields} lets it through. */
    private static boolean firing;

    private DuelService() {}

    /**
     * Drops all state without touching outlaw entities; it runs once the server has stopped.
     */
    public static void clear() {
        BY_OUTLAW.clear();
        BY_PLAYER.clear();
        SPARED.clear();
    }

    public static boolean inDuel(Entity player) {
        return BY_PLAYER.containsKey(player.getUUID());
    }

    // --- The call ------------------------------------------------------------------------------------

    public static void tryChallenge(OutlawEntity outlaw) {
        // An outlaw that has been hurt by a mob does not issue a challenge.
        if (!(outlaw.level() instanceof ServerLevel level) || outlaw.getLastHurtByMob() != null) return;
        ServerPlayer best = null;
        // Starting at the squared range means only players strictly closer are kept, and each
        // accepted player narrows the bound, so best ends as the nearest qualifying player.
        double bestD = CALL_OUT_RANGE * CALL_OUT_RANGE;
        for (ServerPlayer p : level.players()) {
            double d = p.distanceToSqr(outlaw);
            if (d >= bestD || !p.isAlive() || p.isSpectator() || p.isCreative()) continue;
            if (BY_PLAYER.containsKey(p.getUUID())) continue;
            if (!LawService.data(p).deputized()) continue;
            if (!outlaw.hasLineOfSight(p)) continue;
            best = p;
            bestD = d;
        }
        // A nearest candidate under 5 blocks cancels the call outright instead of falling back to
        // a farther one; at 4 blocks no duel starts even if someone else stands at 10.
        if (best == null || Math.sqrt(bestD) < 5.0) return;

        long now = level.getGameTime();
        Duel duel = new Duel(outlaw, best, now);
        // Both index maps are written together so lookups by either side agree.
        BY_OUTLAW.put(outlaw.getUUID(), duel);
        BY_PLAYER.put(best.getUUID(), outlaw.getUUID());

        // The outlaw is frozen in its scripted state: no target, not aggressive, navigation
        // stopped.
        outlaw.markDuelOffered();
        outlaw.setInDuel(true);
        outlaw.setTarget(null);
        outlaw.setAggressive(false);
        outlaw.getNavigation().stop();

        LawService.title(best,
                Component.translatable("duel.fenvatia.title").withColor(0xE8C15A),
                Component.translatable("duel.fenvatia.called_out").withColor(0xE8D5A8),
                6, 44, 6);
        best.sendOverlayMessage(Component.translatable("duel.fenvatia.rules").withColor(0xE8D5A8));
        level.playSound(null, outlaw.blockPosition(), SoundEvents.PILLAGER_CELEBRATE, SoundSource.HOSTILE, 1.4f, 0.6f);
        level.playSound(null, best.blockPosition(), SoundEvents.BELL_RESONATE, SoundSource.PLAYERS, 0.6f, 0.6f);
    }

    // --- Beats ---------------------------------------------------------------------------------------

    public static void tick(ServerLevel level) {
        // With no duels running, SPARED is not pruned either; protects still compares the time
        // itself.
        if (BY_OUTLAW.isEmpty()) return;
        long now = level.getGameTime();
        // Expired grace entries are pruned here; protects() checks the time itself.
        SPARED.values().removeIf(t -> t < now);

        // An explicit iterator lets duels be removed from BY_OUTLAW while looping.
        var it = BY_OUTLAW.entrySet().iterator();
        while (it.hasNext()) {
            Duel duel = it.next().getValue();
            OutlawEntity o = duel.outlaw;
            // Each level's tick handles only the duels whose outlaw is in that level.
            if (o.level() != level) continue;
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(duel.player);
            // A vanished, dead or relocated player, or a dead or surrendered outlaw, ends the duel
            // quietly; passing null to finish means the outlaw is set on no one.
            if (p == null || !p.isAlive() || p.level() != level || !o.isAlive() || o.isSurrendered()) {
                it.remove();
                finish(duel, null, false);
                continue;
            }

            // Reasserted every tick so the outlaw stays put and keeps facing the player.
            o.getNavigation().stop();
            o.setTarget(null);
            o.getLookControl().setLookAt(p, 30.0f, 30.0f);
            // Every half second, keep nearby gang members off the dueling player.
            if (now % 10 == 0) {
                // Every outlaw within 40 blocks of the dueling one has its navigation stopped, and
                // any aimed at this player drops its target.
                for (OutlawEntity gang : level.getEntitiesOfClass(OutlawEntity.class,
                        o.getBoundingBox().inflate(40.0), g -> g != o)) {
                    if (gang.getTarget() == p) gang.setTarget(null);
                    gang.getNavigation().stop();
                }
            }

            // Once the draw is called the player may move freely; only earlier movement forfeits.
            if (duel.phase != Phase.DRAW && p.position().distanceTo(duel.start) > STAND_GROUND) {
                p.sendOverlayMessage(Component.translatable("duel.fenvatia.walked").withColor(0xC8553D));
                it.remove();
                finish(duel, p, true);
                continue;
            }

            switch (duel.phase) {
                case CHALLENGE -> {
                    // Backdating phaseAt by 20 makes the first toll ring on the next tick:
                    // challenge at t=0 switches at t=50, then tolls ring at 51, 71 and 91.
                    if (now - duel.phaseAt >= 50) { duel.phase = Phase.COUNT; duel.phaseAt = now - 20; }
                }
                case COUNT -> {
                    if (now - duel.phaseAt >= 20) {
                        duel.phaseAt = now;
                        duel.tolls++;
                        bell(level, p, o, duel.tolls);
                        if (duel.tolls >= 3) {
                            LawService.title(p, Component.literal("..."),
                                    Component.translatable("duel.fenvatia.steady").withColor(0xBFB39A), 4, 80, 0);
                            duel.phase = Phase.HUSH;
                            // nextInt(50) yields 0 to 49, so the hush lasts 20 to 69 ticks; after
                            // a last toll at 91 the draw falls between 111 and 160.
                            duel.drawAt = now + 20 + o.getRandom().nextInt(50);
                        }
                    }
                }
                case HUSH -> {
                    if (now >= duel.drawAt) {
                        duel.phase = Phase.DRAW;
                        duel.fireAt = now + reaction(o, level);
                        o.setAggressive(true);
                        o.setGlowingTag(true);
                        LawService.title(p, Component.translatable("duel.fenvatia.draw").withColor(0xFF3B2E),
                                Component.translatable("duel.fenvatia.shoot").withColor(0xFFE08A), 0, 22, 8);
                        p.sendOverlayMessage(Component.translatable("duel.fenvatia.shoot").withColor(0xFFE08A));
                        level.playSound(null, p.blockPosition(), SoundEvents.BELL_BLOCK, SoundSource.PLAYERS, 2.0f, 1.6f);
                        level.playSound(null, p.blockPosition(), SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.PLAYERS, 1.4f, 2.0f);
                        level.playSound(null, o.blockPosition(), SoundRegistry.COCK_HAMMER.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                    }
                }
                case DRAW -> {
                    // Until fireAt the duel just waits for onPlayerShot to remove it; past it the
                    // entry is removed before the outlaw fires.
                    if (now < duel.fireAt) continue;
                    it.remove();
                    outlawFires(level, duel, p);
                    p.sendOverlayMessage(Component.translatable(duel.missed
                            ? "duel.fenvatia.missed" : "duel.fenvatia.too_slow").withColor(0xC8553D));
                    finish(duel, p, true);
                }
            }
        }
    }

    private static void bell(ServerLevel level, ServerPlayer p, OutlawEntity o, int toll) {
        level.playSound(null, p.blockPosition(), SoundEvents.BELL_BLOCK, SoundSource.PLAYERS, 1.6f, 0.75f);
        // toll must be 1 to 3, since repeat throws on a negative count; toll 1 gives one filled
        // and two hollow dots.
        String dots = "●".repeat(toll) + "○".repeat(3 - toll);
        LawService.title(p, Component.literal(dots).withColor(0xE8C15A),
                Component.translatable("duel.fenvatia.hold").withColor(0xBFB39A), 0, 16, 4);
        // Dust kicks up at the outlaw only on the final toll.
        if (toll == 3) level.sendParticles(ParticleTypes.CLOUD,
                o.getX(), o.getY() + 0.1, o.getZ(), 3, 0.6, 0.0, 0.6, 0.01);
    }

    /**
     * Ticks the player gets after the draw: 12 by default, 10 for a most-wanted outlaw, plus 5 on
     * easy or peaceful, minus 2 on hard; a most-wanted outlaw on hard allows 8 ticks, an ordinary
     * one on easy 17.
     */
    private static int reaction(OutlawEntity o, ServerLevel level) {
        int t = o.isMostWanted() ? 10 : 12;
        Difficulty d = level.getDifficulty();
        if (d == Difficulty.EASY || d == Difficulty.PEACEFUL) t += 5;
        else if (d == Difficulty.HARD) t -= 2;
        return t;
    }

    // --- Who shot first ------------------------------------------------------------------------------

    /** A projectile fired by a dueling player. */
    public static void onPlayerShot(ServerPlayer p) {
        // The player map gives the outlaw UUID, which then keys the duel.
        UUID oid = BY_PLAYER.get(p.getUUID());
        Duel duel = oid == null ? null : BY_OUTLAW.get(oid);
        if (duel == null || !(p.level() instanceof ServerLevel level)) return;
        // Any shot before the draw, even during the opening challenge, is a disgrace.
        if (duel.phase != Phase.DRAW) { disgrace(level, duel, p); return; }

        // The shot counts if the player was looking within the aim cone at the outlaw's chest.
        Vec3 to = duel.outlaw.getEyePosition().subtract(0.0, 0.45, 0.0).subtract(p.getEyePosition()).normalize();
        // Removing the duel before playerWins keeps tick from also letting the outlaw fire; an
        // off-target shot only sets missed, and the player may shoot again until fireAt.
        if (p.getLookAngle().dot(to) >= AIM) { BY_OUTLAW.remove(oid); playerWins(level, duel, p); }
        else duel.missed = true;
    }

    /** The dueling player hurting the outlaw before the draw is a disgrace. */
    public static void onOutlawHurt(OutlawEntity outlaw, DamageSource source) {
        Duel duel = BY_OUTLAW.get(outlaw.getUUID());
        // After the draw, hits are not policed here; only shots decide the outcome.
        if (duel == null || duel.phase == Phase.DRAW) return;
        // Damage from anyone other than the dueling player is ignored.
        if (!(source.getEntity() instanceof ServerPlayer p) || !p.getUUID().equals(duel.player)) return;
        if (p.level() instanceof ServerLevel level) disgrace(level, duel, p);
    }

    /**
     * The outlaw shoots at once, then finish sets it on the player.
     */
    private static void disgrace(ServerLevel level, Duel duel, ServerPlayer p) {
        BY_OUTLAW.remove(duel.outlaw.getUUID());
        LawService.addReputation(p, -25, 0);
        Achievements.grant(p, "no_honor");
        p.sendOverlayMessage(Component.translatable("duel.fenvatia.disgrace").withColor(0xC8553D));
        level.playSound(null, p.blockPosition(), SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 1.0f, 0.7f);
        outlawFires(level, duel, p);
        finish(duel, p, true);
    }

    private static void playerWins(ServerLevel level, Duel duel, ServerPlayer p) {
        OutlawEntity o = duel.outlaw;
        // Grace lasts 15 ticks, and protects compares with <= so the last tick is included.
        SPARED.put(o.getUUID(), level.getGameTime() + 15);
        o.beatenToTheDraw(level);
        LawService.addReputation(p, 10, 0);
        Achievements.grant(p, "fastest_gun");
        GearEvents.giveHatOnce(p);
        NotorietyService.add(p, 2);
        LawService.title(p, Component.translatable("duel.fenvatia.won_title").withColor(0xF2C14E),
                Component.translatable("duel.fenvatia.won").withColor(0xE8D5A8));
        level.playSound(null, p.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6f, 1.4f);
        finish(duel, p, false);
    }

    // --- Shots ---------------------------------------------------------------------------------------

    private static void outlawFires(ServerLevel level, Duel duel, ServerPlayer p) {
        OutlawEntity o = duel.outlaw;
        o.swing(InteractionHand.MAIN_HAND);
        // Effects spawn 0.8 blocks ahead of the outlaw's eyes along its look and 0.4 lower, near a
        // held gun.
        Vec3 muzzle = o.getEyePosition().add(o.getLookAngle().scale(0.8)).subtract(0.0, 0.4, 0.0);
        level.sendParticles(ParticleTypes.SMOKE, muzzle.x, muzzle.y, muzzle.z, 8, 0.05, 0.05, 0.05, 0.02);
        level.sendParticles(ParticleTypes.FLAME, muzzle.x, muzzle.y, muzzle.z, 3, 0.02, 0.02, 0.02, 0.01);
        level.playSound(null, o.blockPosition(), SoundRegistry.REVOLVER_SHOOT.get(), SoundSource.HOSTILE, 2.0f, 1.0f);

        // At 20 max health a most-wanted outlaw deals 12 and an ordinary one 9; at 10 max health
        // both deal the floor of 6.
        float damage = Math.max(6.0f, p.getMaxHealth() * (o.isMostWanted() ? 0.6f : 0.45f));
        // shields checks this flag, so the duel shot is the one outlaw hit let through; finally
        // clears it even if hurtServer throws.
        firing = true;
        try { p.hurtServer(level, o.damageSources().mobAttack(o), damage); }
        finally { firing = false; }
    }

    // --- End -----------------------------------------------------------------------------------------

    private static void finish(Duel duel, @Nullable ServerPlayer p, boolean willFight) {
        // Only the player index is cleared here; every caller has already taken the duel out of
        // BY_OUTLAW.
        BY_PLAYER.remove(duel.player);
        OutlawEntity o = duel.outlaw;
        o.setInDuel(false);
        o.setGlowingTag(false);
        // The outlaw turns on the player only when asked to fight and still able to.
        if (willFight && p != null && o.isAlive() && !o.isSurrendered()) {
            o.setAggressive(true);
            o.setTarget(p);
        }
    }

    /**
     * Same check as inDuel, typed for a ServerPlayer.
     */
    public static boolean isDueling(ServerPlayer p) {
        return BY_PLAYER.containsKey(p.getUUID());
    }

    /** Ends the player's duel without a fight, releasing the outlaw from its scripted state. */
    public static void endFor(ServerPlayer p) {
        // Clears both maps and the outlaw's flags but gives the outlaw no target, unlike finish
        // with willFight.
        UUID oid = BY_PLAYER.remove(p.getUUID());
        if (oid == null) return;
        Duel duel = BY_OUTLAW.remove(oid);
        if (duel == null) return;
        duel.outlaw.setInDuel(false);
        duel.outlaw.setGlowingTag(false);
    }

    /** Whether the outlaw was just beaten to the draw and is still in its grace period. */
    public static boolean protects(OutlawEntity outlaw) {
        Long until = SPARED.get(outlaw.getUUID());
        // Reads the current game time, so a stale entry left unpruned still returns false.
        return until != null && outlaw.level().getGameTime() <= until;
    }

    /** Outlaw hits on a dueling player are blocked, except the duel's own shot. */
    public static boolean shields(ServerPlayer p, @Nullable Entity attacker) {
        // Only outlaw attackers are blocked; other sources reach a dueling player normally.
        return !firing && attacker instanceof OutlawEntity && BY_PLAYER.containsKey(p.getUUID());
    }
}
