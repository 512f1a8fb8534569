// Stand-in for Minecraft's BlockEntityType: a factory and the blocks it is valid for.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/**
 * Unlike Minecraft's, offers no isValid check, so the stored valid blocks are never read.
 */
public class BlockEntityType<T extends BlockEntity> {
    /**
     * Lists no valid blocks, unlike Minecraft's BARREL type.
     */
    public static final BlockEntityType<BarrelBlockEntity> BARREL = new BlockEntityType<>(BarrelBlockEntity::new);

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
        this(factory, Set.of(validBlocks));
    }

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    public @Nullable T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    @SuppressWarnings("unchecked")
    public @Nullable T getBlockEntity(BlockGetter level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        return be != null && be.getType() == this ? (T) be : null;
    }
}
