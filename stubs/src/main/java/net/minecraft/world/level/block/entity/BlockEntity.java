// Stand-in for Minecraft's BlockEntity: type, position, state and level, with save/load hooks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

/**
 * Holds type, position, state and level; the default hooks save, load and trigger nothing.
 */
public class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected @Nullable Level level;
    private BlockState blockState;
    protected boolean remove;
    /** Times setChanged was called (tests may read it). */
    public int changes;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { blockState = state; }
    public @Nullable Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /**
     * Only counts calls, where Minecraft marks the chunk for saving and updates comparators.
     */
    public void setChanged() { changes++; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    public void clearRemoved() { remove = false; }

    public boolean triggerEvent(int id, int param) { return false; }

    protected void saveAdditional(ValueOutput output) {}
    protected void loadAdditional(ValueInput input) {}

    /** Host entry points for saving and loading a block entity's own data. */
    public final void saveCustomOnly(ValueOutput output) { saveAdditional(output); }
    public final void loadCustomOnly(ValueInput input) { loadAdditional(input); }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() { return null; }

    public ProblemReporter.PathElement problemPath() {
        return () -> "block entity at " + worldPosition;
    }
}
