/*
 * Keeps a player's notoriety in the law record that LawService reads and writes. add raises it and
 * announces a tier rise. tick, run for each player tick, decays notoriety and infamy once per
 * in-game day and hands a change in wanted status to FugitiveService. It also rolls on a fixed
 * per-player beat for hired guns, which sendHiredGuns spawns as outlaws on a ring around the
 * player. The roll needs at least FEARED notoriety, the overworld, a difficulty above peaceful,
 * and a player in neither creative nor spectator mode.
 */
package com.fenvatia.law;

import com.fenvatia.bounty.BountyGenerator;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Shared notoriety logic: raising it, letting it cool off day by day, and
 * sending hired guns after players who are feared enough.
 */
public final class NotorietyService {
    /** Ticks between hired-gun rolls. */
    private static final int HIRED_GUN_CHECK = 12000;

    /**
     * Static helpers only; never instantiated.
     */
    private NotorietyService() {
    }

    /** Adds notoriety, announcing the rise when it crosses a tier. */
    public static void add(ServerPlayer player, int amount) {
        // The old record is kept so its tier can be compared with the new one after the write.
        LawmanData before = LawService.data(player);
        LawmanData after = before.withNotoriety(before.notoriety() + amount);
        // The record is stored before any message goes out, so the player's data is already
        // updated when the message arrives.
        LawService.set(player, after);
        Notoriety was = before.notorietyLevel();
        Notoriety now = after.notorietyLevel();
        // The check compares enum ordinals, so only a move to a later tier is announced. A jump
        // across several tiers sends one message, naming the final tier, and a fall is silent.
        if (now.ordinal() > was.ordinal()) {
            player.sendSystemMessage(Component
                    .translatable("message.fenvatia.notoriety.rise", now.title())
                    .withColor(now.color));
        }
    }

    /** Per-tick update: the daily cool-off and the periodic hired-gun roll. */
    public static void tick(ServerPlayer player) {
        ServerLevel level = player.level();
        // Runs on the player's own tick counter, once every 200 ticks, not on world time.
        if (player.tickCount % 200 == 0) {
            // Notoriety and infamy drop by one per in-game day, at most 30 days at once.
            long day = level.getGameTime() / 24000L;
            LawmanData d = LawService.data(player);
            // A lastDay of 0 means no day has been recorded, so the current day is stored without
            // any decay. If the world is still on day 0, this branch repeats until day 1 is
            // stored, so the first decay happens on day 2.
            if (d.lastDay() == 0L) {
                LawService.set(player, d.withLastDay(day));
            } else if (day > d.lastDay()) {
                // The gap is capped at 30 before the cast to int. Example: lastDay 5 and day 50
                // give a gap of 45, so both values drop by 30 and lastDay becomes 50.
                int days = (int) Math.min(30, day - d.lastDay());
                // Wanted status is read before the decay so that a change across it can be
                // detected.
                boolean wasWanted = d.isWanted();
                LawmanData after = d.withNotoriety(d.notoriety() - days)
                        .withInfamy(d.infamy() - days)
                        .withLastDay(day);
                LawService.set(player, after);
                // A player who stops being wanted is cleared with the FORGOTTEN reason, a player
                // still wanted is refreshed, and a player who was never wanted is left alone.
                if (wasWanted && !after.isWanted()) {
                    FugitiveService.clear(player.level().getServer(), player.getUUID(),
                            FugitiveService.Cleared.FORGOTTEN);
                } else if (after.isWanted()) {
                    FugitiveService.update(player);
                }
            }
        }
        // Per-player phase so the rolls don't all land on the same tick.
        long offset = Math.floorMod(player.getUUID().getLeastSignificantBits(), HIRED_GUN_CHECK);
        // floorMod keeps the offset in 0..11999 even for negative bits, so each player rolls once
        // every 12000 game ticks. If the player isn't ticked on that exact tick, the roll waits
        // for the next cycle.
        if ((level.getGameTime() + offset) % HIRED_GUN_CHECK == 0L) {
            maybeSendHiredGuns(player);
        }
    }

    /** Players at KNOWN notoriety or above are hunted. */
    public static boolean isHunted(ServerPlayer player) {
        return LawService.data(player).notorietyLevel().ordinal() >= Notoriety.KNOWN.ordinal();
    }

    private static void maybeSendHiredGuns(ServerPlayer player) {
        ServerLevel level = player.level();
        LawmanData d = LawService.data(player);
        // Every condition here must pass before any random roll is made.
        if (d.notorietyLevel().ordinal() < Notoriety.FEARED.ordinal()
                || level.dimension() != Level.OVERWORLD
                || level.getDifficulty() == Difficulty.PEACEFUL
                || player.isCreative() || player.isSpectator()) {
            return;
        }
        RandomSource r = level.getRandom();
        // The chance is 0.15 at the FEARED threshold and rises by 0.01 for each point above it,
        // capped at 0.6. Example: 20 points above gives 0.35, and the cap is reached at 45 points
        // above.
        float chance = Math.min(0.6F, 0.15F + (d.notoriety() - Notoriety.FEARED.threshold) / 100.0F);
        // nextFloat is in [0, 1), so the roll succeeds with probability equal to the chance.
        if (r.nextFloat() >= chance) {
            return;
        }
        // A LEGEND sends tier-3 hunters, 2 to 4 of them. Other tiers send tier-2 hunters, 2 or 3
        // of them.
        sendHiredGuns(player, d.notorietyLevel() == Notoriety.LEGEND ? 3 : 2,
                2 + r.nextInt(d.notorietyLevel() == Notoriety.LEGEND ? 3 : 2));
    }

    /**
     * Spawns a group of outlaws hunting the player some distance away.
     * Returns how many spawned.
     */
    public static int sendHiredGuns(ServerPlayer player, int tier, int count) {
        ServerLevel level = player.level();
        RandomSource r = level.getRandom();
        // The group center is a random point 28 to 40 blocks from the player in any direction.
        double angle = r.nextDouble() * Math.PI * 2.0;
        double distance = 28.0 + r.nextDouble() * 12.0;
        int cx = (int) Math.floor(player.getX() + Math.cos(angle) * distance);
        int cz = (int) Math.floor(player.getZ() + Math.sin(angle) * distance);
        // One random base is shared by the group, and each hunter gets the base plus its index.
        int skin = r.nextInt(BountyGenerator.SKINS);
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            // Each hunter lands in the 5x5 block square centered on the group center.
            int x = cx + r.nextInt(5) - 2;
            int z = cz + r.nextInt(5) - 2;
            // The height is the top motion-blocking block, ignoring leaves, so hunters stand on
            // the ground rather than on a canopy.
            BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            // A spot with fluid in the block or the one below is skipped without a retry, so fewer
            // than count hunters can spawn.
            if (!level.getFluidState(pos).isEmpty() || !level.getFluidState(pos.below()).isEmpty()) {
                continue;
            }
            // Creation can yield null; that hunter is skipped and not counted.
            OutlawEntity hunter = ModEntities.OUTLAW.get().create(level, EntitySpawnReason.EVENT);
            if (hunter == null) {
                continue;
            }
            // The hunter is centered in the block with a random yaw, and the position is set
            // before finalizeSpawn reads the level there.
            hunter.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, r.nextFloat() * 360.0F, 0.0F);
            hunter.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.EVENT, null);
            // Binds the hunter to this player after the standard spawn setup, and before the
            // entity is added to the world.
            hunter.setupHunter(player.getUUID(), tier, skin + i);
            level.addFreshEntity(hunter);
            spawned++;
        }
        // Feedback plays only if at least one hunter appeared. The returned count lets callers
        // detect an attempt where every spot was blocked.
        if (spawned > 0) {
            player.sendOverlayMessage(
                    Component.translatable("message.fenvatia.hired_guns").withColor(0xC8553D));
            // The gallop plays at the player, while the celebrate sound plays at the group center
            // at volume 3 so it carries from up to 40 blocks away.
            level.playSound(null, player.blockPosition(), SoundEvents.HORSE_GALLOP, SoundSource.HOSTILE, 0.8F, 0.8F);
            level.playSound(null, BlockPos.containing(cx, player.getY(), cz),
                    SoundEvents.PILLAGER_CELEBRATE, SoundSource.HOSTILE, 3.0F, 0.8F);
        }
        return spawned;
    }
}
