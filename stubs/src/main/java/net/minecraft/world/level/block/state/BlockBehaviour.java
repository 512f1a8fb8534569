// Stand-in for Minecraft's BlockBehaviour: properties and the overridable block hooks (called through BlockState).
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Shape and pathfinding both come from one solid flag.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    protected abstract MapCodec<? extends Block> codec();

    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction dir, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        return state;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Non-solid blocks get an empty shape, where Minecraft's default is always a full cube.
        return properties.solid ? Shapes.block() : Shapes.empty();
    }

    /**
     * Ignores the path type, unlike Minecraft, which checks the collision shape or fluid for each
     * type.
     */
    protected boolean isPathfindable(BlockState state, PathComputationType type) { return !properties.solid; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) { return false; }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean movedByPiston) {}

    public static class Properties {
        public ResourceKey<Block> id;
        public boolean isAir, replaceable, solid = true, noLoot;
        public float destroyTime, explosionResistance;
        public FluidState fluid = FluidState.EMPTY;
        public ToIntFunction<BlockState> lightEmission = s -> 0;

        public static Properties of() { return new Properties(); }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties strength(float time, float resistance) { destroyTime = time; explosionResistance = resistance; return this; }
        public Properties strength(float s) { return strength(s, s); }
        /**
         * Also clears solid, giving an empty shape and making the block pathfindable; Minecraft's
         * noOcclusion only stops the block occluding.
         */
        public Properties noOcclusion() { solid = false; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { isAir = true; replaceable = true; solid = false; noLoot = true; return this; }
        public Properties liquid() { fluid = FluidState.WATER; replaceable = true; solid = false; noLoot = true; return this; }
        public Properties noLootTable() { noLoot = true; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> f) { lightEmission = f; return this; }
    }
}
