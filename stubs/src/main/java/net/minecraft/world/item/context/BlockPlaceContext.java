// Stand-in for Minecraft's BlockPlaceContext: a use-on that places a block next to the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import org.jspecify.annotations.Nullable;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.hit);
    }

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
    }

    /** Where the block goes: the clicked block if it is air, else the neighbour on the clicked face. */
    @Override
    public BlockPos getClickedPos() {
        BlockPos clicked = hit.getBlockPos();
        return getLevel().getBlockState(clicked).isAir() ? clicked : clicked.relative(hit.getDirection());
    }
}
