/*
 * Registers the block entity type that backs the bounty board block.
 */
package com.fenvatia.registry;

import com.fenvatia.block.BountyBoardBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Block entities. */
public final class ModBlockEntities {
    private ModBlockEntities() {
    }

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "fenvatia");

    /**
     * The type accepts only the BOUNTY_BOARD block. The block is resolved inside the supplier, so
     * it is read when the type is built rather than when this class loads.
     */
    public static final Supplier<BlockEntityType<BountyBoardBlockEntity>> BOUNTY_BOARD = BLOCK_ENTITIES.register(
            "bounty_board",
            () -> new BlockEntityType<>(BountyBoardBlockEntity::new, ModBlocks.BOUNTY_BOARD.get()));
}
