package com.fenvatia.registry;

import com.fenvatia.block.BountyBoardBlock;

import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Blocks. */
public final class ModBlocks {
    private ModBlocks() {
    }

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("fenvatia");

    /**
     * The board is not a full cube, so it does not hide the faces of its neighbours.
     */
    public static final DeferredBlock<BountyBoardBlock> BOUNTY_BOARD =
            BLOCKS.registerBlock("bounty_board", BountyBoardBlock::new,
                    p -> p.strength(2.5F).noOcclusion());
}
