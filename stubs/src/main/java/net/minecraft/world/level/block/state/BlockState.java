// Stand-in for Minecraft's BlockState: a block with property values; forwards the block hooks.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Answers solidity, sturdiness and replaceability from block property flags rather than from
 * shapes and block hooks.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block getBlock() { return block; }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + this);
        return p.getValueClass().cast(v);
    }


    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + this);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Value " + value + " not allowed for " + p);
        Map<Property<?>, Comparable<?>> m = new HashMap<>(values);
        m.put(p, value);
        return block.getStateDefinition().lookup(Map.copyOf(m));
    }


    public boolean is(Block b) { return block == b; }
    public boolean is(TagKey<Block> tag) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return id != null && tag.contains(id);
    }
    public boolean is(Holder<Block> holder) { return holder.value() == block; }

    public boolean isAir() { return block.properties().isAir; }
    public boolean canBeReplaced() { return block.properties().replaceable; }
    /**
     * Ignores the context and calls no block hook, unlike Minecraft, where blocks such as slabs
     * decide for each placement.
     */
    public boolean canBeReplaced(BlockPlaceContext context) { return canBeReplaced(); }
    public boolean isSolid() { return block.properties().solid; }
    public boolean isSolidRender() { return block.properties().solid; }
    /**
     * Ignores the face and position: any solid block is sturdy on every side, where Minecraft
     * tests that face of its support shape.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction dir) { return block.properties().solid; }
    public FluidState getFluidState() { return block.properties().fluid; }

    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction dir,
            BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        return block.updateShape(this, level, ticks, pos, dir, neighbourPos, neighbourState, random);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.getShape(this, level, pos, context);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }

    public boolean isPathfindable(PathComputationType type) { return block.isPathfindable(this, type); }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public boolean triggerEvent(Level level, BlockPos pos, int id, int param) { return block.triggerEvent(this, level, pos, id, param); }
    public void onPlace(Level level, BlockPos pos, BlockState old, boolean moved) { block.onPlace(this, level, pos, old, moved); }

    @Override public String toString() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return "Block{" + id + "}" + (values.isEmpty() ? "" : values.toString());
    }
}
