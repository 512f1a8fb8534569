/*
 * Runs a 2x2 notice board built from four copies of one block, told apart by PART and sharing one
 * FACING. Placement picks a master corner where all four cells fit, setPlacedBy fills in the other
 * three parts on the server, and updateShape turns a part into air once an expected partner is
 * gone, so the parts fall together. Player breaking drops the master's loot once and clears the
 * remaining parts without drops. Clicks on any part are converted into board space at the master
 * and handled against the master's block entity, the only part with a block entity or server
 * ticker.
 */
package com.fenvatia.block;

import com.fenvatia.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * The notice board, a 2x2 (2 wide, 2 tall) structure with three bounty slots. Every part is this
 * block with its own {@link #PART}; only the lower-left (master) part carries the block entity.
 * The parts are coupled: removing any part takes the whole structure.
 *
 * <p>All board-space math lives in {@link BoardLayout}.
 */
public class BountyBoardBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<BountyBoardBlock> CODEC = simpleCodec(BountyBoardBlock::new);
    /**
     * Each part stores its quarter here; together with FACING this lets BoardLayout.master find
     * the lower-left block from any part.
     */
    public static final EnumProperty<BoardPart> PART = EnumProperty.create("part", BoardPart.class);

    /** Outline shapes per row, for each facing. */
    private static final Map<Direction, VoxelShape> LOWER_SHAPES = Shapes.rotateHorizontal(Shapes.or(
            Block.box(0, 0, 6, 16, 9, 10),
            Block.box(0, 9, 6.5D, 16, 16, 9.5D)));
    /**
     * Upper row: a thin board up to 11 pixels, topped by a deeper lip from 11 to 15.5;
     * rotateHorizontal yields one rotated copy for each horizontal facing.
     */
    private static final Map<Direction, VoxelShape> UPPER_SHAPES = Shapes.rotateHorizontal(Shapes.or(
            Block.box(0, 0, 6.5D, 16, 11, 9.5D),
            Block.box(0, 11, 5, 16, 15.5D, 11)));

    public BountyBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Only a fallback; getStateForPlacement always sets both FACING and PART.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, BoardPart.LOWER_LEFT));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The face points back at the placer, opposite the direction the player is looking.
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        Direction right = BoardLayout.right(facing);
        // Place the clicked block as the lower-left part if the board fits there; otherwise try it
        // as the lower-right part.
        if (fits(level, context, pos, right)) {
            return defaultBlockState().setValue(FACING, facing).setValue(PART, BoardPart.LOWER_LEFT);
        }
        // Second try puts the master one block to the left, making the clicked block the
        // lower-right part. Example: facing north, right is west; clicking x=10 first tests x=10
        // and x=9, then x=11 and x=10. If neither fits, null cancels the placement.
        if (fits(level, context, pos.relative(right.getOpposite()), right)) {
            return defaultBlockState().setValue(FACING, facing).setValue(PART, BoardPart.LOWER_RIGHT);
        }
        return null;
    }

    /**
     * Every cell except the clicked one must be inside the world border and build height and
     * replaceable; the clicked cell is skipped because the placement itself fills it.
     */
    private static boolean fits(Level level, BlockPlaceContext context, BlockPos master, Direction right) {
        for (BoardPart part : BoardPart.values()) {
            BlockPos p = master.relative(right, part.col).above(part.row);
            if (!p.equals(context.getClickedPos())
                    && (!level.getWorldBorder().isWithinBounds(p) || !level.isInWorldBounds(p) || !level.getBlockState(p).canBeReplaced(context))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity by, ItemStack stack) {
        super.setPlacedBy(level, pos, state, by, stack);
        // Only the server builds the other parts; clients receive them as block updates.
        if (level.isClientSide()) {
            return;
        }
        Direction facing = state.getValue(FACING);
        // The placed block may be the lower-right part, so the master is derived from its PART
        // rather than assumed to be pos.
        BlockPos master = BoardLayout.master(pos, state);
        for (BoardPart part : BoardPart.values()) {
            BlockPos p = BoardLayout.partPos(master, facing, part);
            if (!p.equals(pos)) {
                // Each part gets the same FACING and its own PART, so the neighbour checks in
                // updateShape find an intact partner.
                level.setBlock(p, state.setValue(PART, part), Block.UPDATE_ALL);
            }
        }
        // force fills every slot at once instead of waiting for the refill times.
        if (level.getBlockEntity(master) instanceof BountyBoardBlockEntity be) {
            be.fillEmptySlots(true);
        }
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide()) {
            Direction facing = state.getValue(FACING);
            BlockPos master = BoardLayout.master(pos, state);
            BlockState masterState = level.getBlockState(master);
            // The master drops by the normal path; breaking any other part drops the master's loot here.
            if (!state.getValue(PART).isMaster() && !player.preventsBlockDrops() && masterState.is(this)) {
                // Drops are computed for the master's state and block entity, with the player's
                // main-hand item as the tool.
                Block.dropResources(masterState, level, master, level.getBlockEntity(master), player, player.getMainHandItem());
            }
            for (BoardPart part : BoardPart.values()) {
                BlockPos p = BoardLayout.partPos(master, facing, part);
                BlockState other = level.getBlockState(p);
                if (!p.equals(pos) && other.is(this)) {
                    // Drops are suppressed so the structure yields only the one drop handled above
                    // or by the master's normal break; each removed part still shows break
                    // particles.
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_NEIGHBORS | Block.UPDATE_CLIENTS | Block.UPDATE_SUPPRESS_DROPS);
                    level.levelEvent(player, LevelEvent.PARTICLES_DESTROY_BLOCK, p, Block.getId(other));
                }
            }
        }
        // The base handling covers the part the player actually broke.
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction dir, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        BoardPart part = state.getValue(PART);
        Direction facing = state.getValue(FACING);
        Direction right = BoardLayout.right(facing);
        BoardPart expected = null;
        // Only the sides that face a partner are checked. Example: a lower-left part facing north
        // (right is west) checks its west and up neighbours; every other side falls through to the
        // default.
        if (dir == right && part.col == 0) expected = BoardPart.of(1, part.row);
        else if (dir == right.getOpposite() && part.col == 1) expected = BoardPart.of(0, part.row);
        else if (dir == Direction.UP && part.row == 0) expected = BoardPart.of(part.col, 1);
        else if (dir == Direction.DOWN && part.row == 1) expected = BoardPart.of(part.col, 0);
        if (expected != null) {
            // A partner counts only if it is this block, with the same facing and the exact
            // quarter expected on that side.
            boolean intact = neighbourState.is(this) && neighbourState.getValue(FACING) == facing && neighbourState.getValue(PART) == expected;
            if (!intact) {
                // Turning this part into air updates its own neighbours in turn, so the rest of
                // the board collapses the same way.
                return Blocks.AIR.defaultBlockState();
            }
        }
        return super.updateShape(state, level, ticks, pos, dir, neighbourPos, neighbourState, random);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        // Row 0 uses the lower shape and row 1 the upper one, whatever the column.
        return state.getValue(PART).row == 0 ? LOWER_SHAPES.get(facing) : UPPER_SHAPES.get(facing);
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        return false;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return use(state, level, pos, player, hit);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Off-hand uses pass so one click is not handled twice.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        InteractionResult result = use(state, level, pos, player, hit);
        // Block.use semantics: an item-in-hand use that does nothing yields TRY_WITH_EMPTY_HAND.
        return result == InteractionResult.PASS ? InteractionResult.TRY_WITH_EMPTY_HAND : result;
    }

    private InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos master = BoardLayout.master(pos, state);
        Direction facing = state.getValue(FACING);
        // Hit point is made relative to the master, so u and v match BoardLayout's panel and slot
        // ranges whichever part was clicked.
        net.minecraft.world.phys.Vec3 local = BoardLayout.toBoard(master, facing, hit.getLocation());
        if (hit.getDirection() == facing.getOpposite()) {
            return InteractionResult.PASS; // clicks on the board's back do nothing
        }
        if (level.getBlockEntity(master) instanceof BountyBoardBlockEntity be) {
            if (level.isClientSide()) {
                // The client only predicts: success on the panel area, pass elsewhere; the server
                // decides through BoardInteractions.
                return BoardLayout.onPanel(local.x, local.y) ? InteractionResult.SUCCESS : InteractionResult.PASS;
            }
            return BoardInteractions.use(be, player, local.x, local.y);
        }
        return InteractionResult.PASS;
    }

    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
        BlockEntity be = level.getBlockEntity(pos);
        // Block events sent by fireEvent arrive here and are forwarded to the block entity, which
        // starts the deny or cash-in animations.
        return be != null && be.triggerEvent(id, param);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Non-master parts have no block entity, so all slots and timers live at the lower-left
        // block.
        return state.getValue(PART).isMaster() ? new BountyBoardBlockEntity(pos, state) : null;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is returned only on the server, for the master, and for the board's own block
        // entity type, which is why the cast below cannot fail.
        if (level.isClientSide() || !state.getValue(PART).isMaster() || type != ModBlockEntities.BOUNTY_BOARD.get()) {
            return null;
        }
        return (tickLevel, tickPos, tickState, entity) -> BountyBoardBlockEntity.serverTick(tickLevel, tickPos, tickState, (BountyBoardBlockEntity) entity);
    }
}
