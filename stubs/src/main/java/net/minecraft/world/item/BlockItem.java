// Stand-in for Minecraft's BlockItem: an item that stands for a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    /** Places the block (added by area C): state for placement, setBlock, setPlacedBy, one item used unless creative. */
    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        var ctx = new net.minecraft.world.item.context.BlockPlaceContext(context);
        var level = ctx.getLevel();
        var pos = ctx.getClickedPos();
        var state = level.getBlockState(pos).canBeReplaced(ctx) ? block.getStateForPlacement(ctx) : null;
        if (state == null || !level.setBlock(pos, state, Block.UPDATE_ALL)) return net.minecraft.world.InteractionResult.FAIL;
        block.setPlacedBy(level, pos, state, ctx.getPlayer(), ctx.getItemInHand());
        if (ctx.getPlayer() == null || !ctx.getPlayer().getAbilities().instabuild) ctx.getItemInHand().shrink(1);
        return net.minecraft.world.InteractionResult.SUCCESS;
    }
}
