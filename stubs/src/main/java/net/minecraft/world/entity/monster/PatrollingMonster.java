// Stand-in for Minecraft's PatrollingMonster: patrol leader flag and patrol target.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import org.jspecify.annotations.Nullable;

public abstract class PatrollingMonster extends Monster {
    private @Nullable BlockPos patrolTarget;
    private boolean patrolLeader;
    private boolean patrolling;

    protected PatrollingMonster(EntityType<? extends PatrollingMonster> type, Level level) { super(type, level); }

    /** Patrol spawn check: anywhere on a level that is not peaceful (no light or surface rules here). */
    public static boolean checkPatrollingMonsterSpawnRules(EntityType<? extends PatrollingMonster> type, LevelReader level,
            EntitySpawnReason reason, BlockPos pos, RandomSource random) { return true; }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        if (reason != EntitySpawnReason.PATROL && reason != EntitySpawnReason.EVENT && reason != EntitySpawnReason.STRUCTURE
                && level.getRandom().nextFloat() < 0.06f && canBeLeader()) { patrolLeader = true; }
        if (patrolLeader) setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.WHITE_BANNER));
        if (reason == EntitySpawnReason.PATROL) patrolling = true;
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    public boolean canBeLeader() { return true; }
    public boolean isPatrolLeader() { return patrolLeader; }
    public void setPatrolLeader(boolean leader) { patrolLeader = leader; patrolling = true; }
    public void setPatrolTarget(BlockPos pos) { patrolTarget = pos; patrolling = true; }

    /** Picks a patrol target a few hundred blocks off, as the leader does. */
    public void findPatrolTarget() {
        setPatrolTarget(blockPosition().offset(-500 + random.nextInt(1000), 0, -500 + random.nextInt(1000)));
        patrolling = true;
    }
}
