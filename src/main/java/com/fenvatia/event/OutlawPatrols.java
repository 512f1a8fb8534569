/*
 * Spawns outlaw patrols in the overworld on a countdown and adds or substitutes outlaws among
 * pillager spawns. onLevelTick decrements the NEXT counter each tick. When it runs out, it rolls
 * chances, picks a player and a spot, then calls spawnMember repeatedly with the first call as
 * leader. A hunted player's UUID travels to every member as its quarry. onFinalizeSpawn reacts to
 * pillager spawns through the same spawnMember, or cancels the pillager in favour of an outlaw.
 */
package com.fenvatia.event;

import com.fenvatia.DoaConfig;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.law.NotorietyService;
import com.fenvatia.registry.ModEntities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Outlaw patrols, modelled on vanilla illager patrols: a timed leader with
 * members, sometimes sent after a hunted player. Outlaws may also join
 * pillager patrols and replace some naturally or structure-spawned pillagers.
 */
@EventBusSubscriber(modid = "fenvatia")
public final class OutlawPatrols {
    /** Ticks until the next patrol attempt, per dimension. */
    private static final Map<ResourceKey<Level>, Integer> NEXT = new HashMap<>();

    private OutlawPatrols() {
    }

    @SubscribeEvent
    static void onLevelTick(LevelTickEvent.Post event) {
        // Only the overworld passes, so NEXT holds a single entry in practice; the countdown
        // pauses while the config flag, difficulty or game rule blocks it.
        if (!(event.getLevel() instanceof ServerLevel level)
                || level.dimension() != Level.OVERWORLD
                || !DoaConfig.b(DoaConfig.OUTLAW_PATROLS)
                || level.getDifficulty() == Difficulty.PEACEFUL
                || !level.getGameRules().get(GameRules.SPAWN_PATROLS)) {
            return;
        }
        RandomSource random = level.getRandom();
        // Count down to the next attempt, starting from a random interval.
        int next = NEXT.getOrDefault(level.dimension(), 14000 + random.nextInt(2000)) - 1;
        // Example: on the first tick a roll of 500 gives 14500 - 1 = 14499, which is stored and
        // reduced by one each tick until it reaches zero.
        if (next > 0) {
            NEXT.put(level.dimension(), next);
            return;
        }
        // The timer resets before any later check, so a failed attempt still waits a full
        // 14000–15999 ticks.
        NEXT.put(level.dimension(), 14000 + random.nextInt(2000));
        if (level.players().isEmpty()) {
            return;
        }
        // If any player is hunted, the patrol usually goes after one of them.
        List<ServerPlayer> hunted = level.players().stream()
                .filter(p -> !p.isSpectator() && NotorietyService.isHunted(p)).toList();
        // When someone is hunted, 60% of attempts target a hunted player.
        boolean hunt = !hunted.isEmpty() && random.nextFloat() < 0.6F;
        // Only in daylight, with better odds when hunting.
        if (!level.isBrightOutside() || random.nextInt(hunt ? 4 : 6) != 0) {
            return;
        }
        // Without a hunt the pick is from all players, including spectators, which the next check
        // rejects.
        Player player = hunt
                ? hunted.get(random.nextInt(hunted.size()))
                : level.players().get(random.nextInt(level.players().size()));
        // The hunted player the patrol is sent after, if any.
        UUID quarry = hunt ? player.getUUID() : null;
        // A player near a village, measured with radius 2, gets no patrol.
        if (player.isSpectator() || level.isCloseToVillage(player.blockPosition(), 2)) {
            return;
        }
        // Each axis is offset 24–47 blocks with a random sign; for example, nextInt 10 with a
        // negative sign gives -34.
        int x = (24 + random.nextInt(24)) * (random.nextBoolean() ? -1 : 1);
        int z = (24 + random.nextInt(24)) * (random.nextBoolean() ? -1 : 1);
        BlockPos.MutableBlockPos pos = player.blockPosition().mutable().move(x, 0, z);
        // Chunks 10 blocks around the spot must be loaded, and the biome's environment attribute
        // must allow pillager patrols there.
        if (!level.hasChunksAt(pos.getX() - 10, pos.getZ() - 10, pos.getX() + 10, pos.getZ() + 10)
                || !level.environmentAttributes()
                .getValue(EnvironmentAttributes.CAN_PILLAGER_PATROL_SPAWN, pos)) {
            return;
        }
        // Size is at least 2: an effective difficulty of 2.3 gives 3 members, and 1.1 gives 2.
        int size = Math.max(2, (int) Math.ceil(level.getCurrentDifficultyAt(pos).getEffectiveDifficulty()));
        for (int i = 0; i < size; i++) {
            // X and Z drift each loop, so Y is reset to the surface every time.
            pos.setY(level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos).getY());
            // Only a failed leader aborts; a failed member is skipped and the loop goes on.
            if (!spawnMember(level, pos, random, i == 0, quarry) && i == 0) {
                break; // the leader could not spawn, so the whole patrol is dropped
            }
            // Each member moves -4 to +4 blocks per axis from the previous spot.
            pos.setX(pos.getX() + random.nextInt(5) - random.nextInt(5));
            pos.setZ(pos.getZ() + random.nextInt(5) - random.nextInt(5));
        }
    }

    /** Spawns a patrol member without a quarry. */
    private static boolean spawnMember(ServerLevel level, BlockPos pos,
                                       RandomSource random, boolean leader) {
        // Used by onFinalizeSpawn, where joining outlaws have no quarry.
        return spawnMember(level, pos, random, leader, null);
    }

    private static boolean spawnMember(ServerLevel level, BlockPos pos,
                                       RandomSource random, boolean leader, @Nullable UUID quarry) {
        EntityType<OutlawEntity> type = ModEntities.OUTLAW.get();
        BlockState state = level.getBlockState(pos);
        // Both checks must pass before any entity is created; failure returns false with nothing
        // spawned.
        if (!NaturalSpawner.isValidEmptySpawnBlock(level, pos, state, state.getFluidState(), type)
                || !PatrollingMonster.checkPatrollingMonsterSpawnRules(
                type, level, EntitySpawnReason.PATROL, pos, random)) {
            return false;
        }
        // create can return null, which counts as a failed spawn.
        OutlawEntity outlaw = type.create(level, EntitySpawnReason.PATROL);
        if (outlaw == null) {
            return false;
        }
        if (leader) {
            // The leader picks its patrol target right away.
            outlaw.setPatrolLeader(true);
            outlaw.findPatrolTarget();
        }
        // Centres the outlaw on the block.
        outlaw.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        outlaw.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.PATROL, null);
        // The quarry is set after finalizeSpawn and may be null.
        outlaw.setQuarry(quarry);
        level.addFreshEntity(outlaw);
        return true;
    }

    /**
     * A pillager spawned in a patrol may bring an outlaw along; a naturally or
     * structure-spawned pillager may be replaced by an outlaw.
     */
    @SubscribeEvent
    static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        // Only pillagers spawning in a server level are handled.
        if (!(mob instanceof Pillager) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        EntitySpawnReason reason = event.getSpawnType();
        RandomSource random = level.getRandom();
        if (reason == EntitySpawnReason.PATROL) {
            // The config value is compared against nextDouble in [0, 1), so 0 never triggers.
            if (random.nextDouble() < DoaConfig.d(DoaConfig.JOIN_PATROL_CHANCE)) {
                // Offsets range from -2 to +2; nextInt 0 gives -2.
                BlockPos near = BlockPos.containing(
                        event.getX() + random.nextInt(5) - 2.0,
                        event.getY(),
                        event.getZ() + random.nextInt(5) - 2.0);
                near = near.atY(level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, near).getY());
                // The joining outlaw is never a leader, and a failed spawn is ignored.
                spawnMember(level, near, random, false);
            }
        } else if ((reason == EntitySpawnReason.NATURAL || reason == EntitySpawnReason.STRUCTURE)
                && random.nextDouble() < DoaConfig.d(DoaConfig.OUTPOST_CHANCE)) {
            // The outlaw keeps the pillager's spawn reason.
            OutlawEntity outlaw = ModEntities.OUTLAW.get().create(level, reason);
            if (outlaw != null) {
                // The pillager is cancelled only once an outlaw exists, so a failed create leaves
                // it in place.
                event.setSpawnCancelled(true);
                // The outlaw takes the pillager's position and yaw, with zero pitch.
                outlaw.snapTo(event.getX(), event.getY(), event.getZ(), mob.getYRot(), 0.0F);
                // Reuses the event's difficulty rather than computing a new one.
                outlaw.finalizeSpawn(level, event.getDifficulty(), reason, null);
                level.addFreshEntity(outlaw);
            }
        }
    }
}
