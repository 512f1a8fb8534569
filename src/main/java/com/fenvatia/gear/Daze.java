package com.fenvatia.gear;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Short stun for living targets: heavy Slowness and Weakness, plus Nausea for players.
 * A mob also stops its navigation and forgets its target.
 *
 * <p>While dazed, attacks the entity deals directly itself are cancelled, a small ring of crit
 * particles circles above its head, and mobs keep losing their target. Entries expire on their own
 * through the level tick. Server side only.
 */
public final class Daze {

    /**
     * Keyed by entity UUID; the value is the game tick at which the daze ends. That tick itself is
     * no longer dazed.
     */
    private static final Map<UUID, Long> UNTIL = new HashMap<>();
    private Daze() {}

    /** Apply the daze effects to a target for a game-time duration starting now (extends, never shortens). */
    public static void apply(ServerLevel level, LivingEntity target, int durationTicks) {
        long until = level.getGameTime() + durationTicks;
        // Taking the max means a shorter re-apply never cuts a running daze short. The effects
        // below are still re-added at the new duration.
        UNTIL.merge(target.getUUID(), until, Math::max);
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, durationTicks, 3, false, false, true));
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, durationTicks, 1, false, false, true));
        if (target instanceof Player) {
            // Nausea outlasts the daze by 40 ticks.
            target.addEffect(new MobEffectInstance(MobEffects.NAUSEA, durationTicks + 40, 0, false, false, true));
        }
        if (target instanceof Mob mob) {
            mob.getNavigation().stop();
            mob.setTarget(null);
        }
        level.sendParticles(ParticleTypes.CRIT,
                target.getX(), target.getEyeY() + 0.3, target.getZ(), 8, 0.25, 0.1, 0.25, 0.15);
    }

    public static boolean isDazed(Entity entity) {
        Long until = UNTIL.get(entity.getUUID());
        // The bound is exclusive, matching the removal check in tick(), so both agree on the last
        // dazed tick.
        return until != null && entity.level().getGameTime() < until;
    }

    /** Per-tick upkeep: drop stale entries and keep any dazed mobs from re-acquiring a target. */
    public static void tick(ServerLevel level) {
        long now = level.getGameTime();
        var it = UNTIL.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            Entity entity = level.getEntity(e.getKey());
            if (entity == null) {
                // An unloaded or other-level entity keeps its entry until 200 ticks past its
                // deadline, so a daze still running when it reappears is still honoured.
                if (now > e.getValue() + 200) it.remove(); // entity unloaded / long gone
                continue;
            }
            if (now >= e.getValue() || !entity.isAlive()) {
                it.remove();
                continue;
            }
            if (entity instanceof Mob mob && mob.getTarget() != null) {
                mob.setTarget(null);
            }
            // The ring is drawn only every third tick.
            if (now % 3 == 0) {
                // Three crit sparks evenly spaced around the head; the phase advances with game time
                // so the ring spins.
                double a = now * 0.45;
                // A 0.6-wide body gives a radius of 0.6 * 0.55 + 0.15 = 0.48.
                double r = entity.getBbWidth() * 0.55 + 0.15;
                double y = entity.getBbHeight() + 0.25 + entity.getY();
                for (int i = 0; i < 3; i++) {
                    double t = a + i * (Math.PI * 2.0 / 3.0);
                    level.sendParticles(ParticleTypes.CRIT, entity.getX() + Math.cos(t) * r, y,
                                        entity.getZ() + Math.sin(t) * r, 1, 0, 0, 0, 0);
                }
            }
        }
    }
}
