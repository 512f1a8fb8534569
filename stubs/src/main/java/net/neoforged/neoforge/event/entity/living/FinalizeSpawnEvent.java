// Stand-in for NeoForge's FinalizeSpawnEvent: posted before Mob.finalizeSpawn; setSpawnCancelled drops the spawn.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;
import org.jspecify.annotations.Nullable;

public class FinalizeSpawnEvent extends EntityEvent implements ICancellableEvent {
    private final Mob mob;
    private final ServerLevelAccessor level;
    private final double x, y, z;
    /**
     * Difficulty and spawn data are final here, whereas NeoForge's event lets handlers replace
     * both through setters.
     */
    private final DifficultyInstance difficulty;
    private final EntitySpawnReason spawnType;
    private final @Nullable SpawnGroupData spawnData;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z,
            DifficultyInstance difficulty, EntitySpawnReason spawnType, @Nullable SpawnGroupData spawnData) {
        super(mob);
        this.mob = mob;
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.difficulty = difficulty;
        this.spawnType = spawnType;
        this.spawnData = spawnData;
    }

    @Override
    public Mob getEntity() {
        return mob;
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public DifficultyInstance getDifficulty() {
        return difficulty;
    }

    public EntitySpawnReason getSpawnType() {
        return spawnType;
    }

    public @Nullable SpawnGroupData getSpawnData() {
        return spawnData;
    }

    public void setSpawnCancelled(boolean cancel) {
        spawnCancelled = cancel;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }
}
