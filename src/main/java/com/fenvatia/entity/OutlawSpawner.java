package com.fenvatia.entity;

import com.fenvatia.DoaConfig;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.WritData;
import com.fenvatia.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Flushes a wanted outlaw out of hiding: when the player holding a writ comes near its camp, the
 * outlaw and his gang are spawned there, optionally around a small hideout.
 */
public final class OutlawSpawner {

    /** Horizontal distance from the camp within which the outlaw is flushed out. */
    private static final int FLUSH_RADIUS = 56;

    private OutlawSpawner() {
    }

    /**
     * Spawns the boss and his henchmen at the writ's camp if the player is close enough, and records
     * the spawned boss and his position on the writ.
     */
    public static void tryFlushOut(ServerLevel level, ServerPlayer player, ItemStack writ, WritData data) {
        // A writ without a camp never spawns anyone.
        if (data.camp().isEmpty()) {
            return;
        }
        GlobalPos camp = data.camp().get();
        if (camp.dimension() != level.dimension()) {
            return;
        }
        // Measured from the block centre and horizontal only, so height never matters.
        double dx = camp.pos().getX() + 0.5D - player.getX();
        double dz = camp.pos().getZ() + 0.5D - player.getZ();
        // Compared squared to avoid a root. 56² is 3136.
        if (dx * dx + dz * dz > (double) FLUSH_RADIUS * FLUSH_RADIUS) {
            return;
        }

        RandomSource random = level.getRandom();
        BlockPos ground = findDryGround(level, camp.pos(), random);
        Bounty bounty = data.bounty();
        if (DoaConfig.b(DoaConfig.BUILD_HIDEOUTS)) {
            buildCamp(level, ground, random, bounty.tier());
        }

        // spawnAt takes y from the heightmap, so the offset only moves the boss sideways.
        OutlawEntity boss = spawnAt(level, ground.offset(Mth.nextInt(random, -2, 2), 0, Mth.nextInt(random, -2, 2)));
        if (boss == null) {
            // Without a boss there is nothing to flush out.
            return;
        }
        // Set up before adding, so the boss enters the level already wanted.
        boss.setupWanted(bounty, player.getUUID(), data.escapes());
        level.addFreshEntity(boss);

        // Tier 1 gives no gang, tier 2 one henchman, tier 3 and up four. A tier below 1 spawns
        // none.
        int gang = bounty.tier() >= 3 ? 4 : bounty.tier() - 1;
        for (int i = 0; i < gang; i++) {
            int spread = bounty.tier() >= 3 ? 7 : 4;
            OutlawEntity henchman = spawnAt(level,
                    ground.offset(Mth.nextInt(random, -spread, spread), 0, Mth.nextInt(random, -spread, spread)));
            if (henchman != null) {
                // Offset the skin so henchmen look different from the boss.
                henchman.setupHenchman(bounty.tier(), bounty.skin() + 1 + i + random.nextInt(3));
                level.addFreshEntity(henchman);
            }
        }

        // Record the spawned boss and where he stands on the writ.
        data.withSpawned(boss.getUUID())
                .withHint(GlobalPos.of(level.dimension(), boss.blockPosition())).applyTo(writ);

        level.playSound(null, ground, SoundEvents.PILLAGER_CELEBRATE, SoundSource.HOSTILE, 1.2F, 0.85F);
        level.playSound(null, player.blockPosition(), SoundEvents.BELL_BLOCK, SoundSource.PLAYERS, 0.6F, 0.6F);
    }

    /** Creates an outlaw on the surface near the given position; the caller adds it to the level. */
    private static OutlawEntity spawnAt(ServerLevel level, BlockPos near) {
        // Can return null. Otherwise the caller must still add the outlaw to the level.
        OutlawEntity outlaw = ModEntities.OUTLAW.get().create(level, EntitySpawnReason.EVENT);
        if (outlaw == null) {
            return null;
        }
        BlockPos pos = surface(level, near.getX(), near.getZ());
        outlaw.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, level.getRandom().nextFloat() * 360.0F, 0.0F);
        outlaw.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.EVENT, null);
        return outlaw;
    }

    private static BlockPos surface(ServerLevel level, int x, int z) {
        // Leaves are ignored, so spots under trees resolve below the canopy rather than on top.
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
    }

    /**
     * Finds ground that is <em>dry and sturdy</em> near the camp, searching in widening random
     * offsets, and falls back to the surface at the camp itself.
     */
    private static BlockPos findDryGround(ServerLevel level, BlockPos camp, RandomSource random) {
        for (int attempt = 0; attempt < 64; attempt++) {
            // The first try is the camp itself. After that the radius runs 5 to 67.
            int r = attempt == 0 ? 0 : 4 + attempt;
            BlockPos p = surface(level, camp.getX() + Mth.nextInt(random, -r, r),
                    camp.getZ() + Mth.nextInt(random, -r, r));
            BlockPos below = p.below();
            if (level.getFluidState(p).isEmpty() && level.getFluidState(below).isEmpty()
                    && level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) {
                return p;
            }
        }
        // The fallback is not checked for fluid or footing.
        return surface(level, camp.getX(), camp.getZ());
    }

    /**
     * The hideout: a campfire and a barrel of supplies beside it.
     *
     * <p>Higher tiers stock more gold and emeralds, and from tier 2 a chance of gold ingots.
     */
    private static void buildCamp(ServerLevel level, BlockPos ground, RandomSource random, int tier) {
        if (placeable(level, ground)) {
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(ground, Blocks.CAMPFIRE.defaultBlockState(), 3);
        }

        // Placed 2 east and 1 south at its own surface height.
        BlockPos stash = surface(level, ground.getX() + 2, ground.getZ() + 1);
        if (placeable(level, stash)) {
            BlockState barrel = Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP);
            level.setBlock(stash, barrel, 3);
            if (level.getBlockEntity(stash) instanceof Container chest) {
                chest.setItem(4, new ItemStack(Items.BREAD, 2 + random.nextInt(3)));
                chest.setItem(10, new ItemStack(Items.ARROW, 4 + random.nextInt(8)));
                // tier must be at least 1, since nextInt needs a positive bound. Tier 2 gives 3 to
                // 14 nuggets.
                chest.setItem(13, new ItemStack(Items.GOLD_NUGGET, 3 + random.nextInt(6 * tier)));
                // The chance is 65% at tier 1 and 95% at tier 3, and it is certain from tier 4.
                if (random.nextFloat() < 0.5F + 0.15F * tier) {
                    chest.setItem(16, new ItemStack(Items.EMERALD, 1 + random.nextInt(2 * tier)));
                }
                if (tier >= 2 && random.nextFloat() < 0.4F) {
                    chest.setItem(22, new ItemStack(Items.GOLD_INGOT, 1 + random.nextInt(tier)));
                }
            }
        }

    }

    private static boolean placeable(ServerLevel level, BlockPos pos) {
        BlockPos below = pos.below();
        // Replaceable, dry, and on a sturdy top face, so the block neither overwrites terrain nor
        // floats.
        return level.getBlockState(pos).canBeReplaced()
                && level.getFluidState(pos).isEmpty()
                && level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }
}
