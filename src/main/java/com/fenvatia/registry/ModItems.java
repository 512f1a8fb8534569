/*
 * Registers the mod's items with their stack sizes, rarity, durability and components. The bounty
 * board item places the block from ModBlocks, and the two spawn eggs point at entity types from
 * ModEntities.
 */
package com.fenvatia.registry;

import com.fenvatia.item.BountyBookItem;
import com.fenvatia.item.BountyWritItem;
import com.fenvatia.item.DeputyStarItem;
import com.fenvatia.item.DynamiteItem;
import com.fenvatia.item.LassoItem;
import com.fenvatia.item.PotPonchoItem;
import com.fenvatia.item.SkilletItem;
import com.fenvatia.item.StrangersHatItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Unit;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.ToolMaterial;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Items. */
public final class ModItems {
    /**
     * Holds registrations only; never instantiated.
     */
    private ModItems() {
    }

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("fenvatia");

    /**
     * Uses default block item properties and places the BOUNTY_BOARD block.
     */
    public static final DeferredItem<BlockItem> BOUNTY_BOARD =
            ITEMS.registerSimpleBlockItem("bounty_board", ModBlocks.BOUNTY_BOARD);

    /**
     * Writs don't stack, so each one can carry its own writ data.
     */
    public static final DeferredItem<BountyWritItem> BOUNTY_WRIT =
            ITEMS.registerItem("bounty_writ", BountyWritItem::new,
                    p -> p.stacksTo(1).rarity(Rarity.UNCOMMON));

    /** Spawn eggs for the outlaw and the lawman. */
    public static final DeferredItem<SpawnEggItem> OUTLAW_SPAWN_EGG =
            ITEMS.registerItem("outlaw_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ModEntities.OUTLAW.get()));
    /**
     * Spawns the lawman entity type.
     */
    public static final DeferredItem<SpawnEggItem> LAWMAN_SPAWN_EGG =
            ITEMS.registerItem("lawman_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ModEntities.LAWMAN.get()));

    /**
     * A single-stack book with no other properties set.
     */
    public static final DeferredItem<BountyBookItem> BOUNTY_BOOK =
            ITEMS.registerItem("bounty_book", BountyBookItem::new,
                    p -> p.stacksTo(1));

    /**
     * Stars stack up to 16 and are uncommon.
     */
    public static final DeferredItem<DeputyStarItem> DEPUTY_STAR =
            ITEMS.registerItem("deputy_star", DeputyStarItem::new,
                    p -> p.stacksTo(16).rarity(Rarity.UNCOMMON));

    /**
     * Stacks up to 16 with default rarity.
     */
    public static final DeferredItem<DynamiteItem> DYNAMITE =
            ITEMS.registerItem("dynamite", DynamiteItem::new,
                    p -> p.stacksTo(16));

    /**
     * Durability 160 implies a stack size of 1, which is also set explicitly.
     */
    public static final DeferredItem<LassoItem> LASSO =
            ITEMS.registerItem("lasso", LassoItem::new,
                    p -> p.stacksTo(1).durability(160));

    /** Registered with iron sword properties. */
    public static final DeferredItem<SkilletItem> SKILLET =
            ITEMS.registerItem("skillet", SkilletItem::new,
                    p -> p.sword(ToolMaterial.IRON, 3.5F, -3.0F));

    /**
     * Uses default item properties only.
     */
    public static final DeferredItem<PotPonchoItem> POT_PONCHO =
            ITEMS.registerItem("pot_poncho", PotPonchoItem::new);

    /** The Stranger's hat: unbreakable, single-stack, epic rarity. */
    public static final DeferredItem<StrangersHatItem> STRANGERS_HAT =
            ITEMS.registerItem("strangers_hat", StrangersHatItem::new,
                    p -> p.stacksTo(1).rarity(Rarity.EPIC)
                            .component(DataComponents.UNBREAKABLE, Unit.INSTANCE));
}
