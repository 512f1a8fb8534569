// Stand-in for Minecraft's Items: the vanilla items the mod names, registered as minecraft:<name>.
package net.minecraft.world.item;

import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    private Items() {
    }

    public static final Item AIR = register("air", p -> p);
    public static final Item ARROW = register("arrow", p -> p);
    public static final Item BREAD = register("bread", p -> p);
    public static final Item EMERALD = register("emerald", p -> p);
    public static final Item GOLD_INGOT = register("gold_ingot", p -> p);
    public static final Item GOLD_NUGGET = register("gold_nugget", p -> p);
    public static final Item GUNPOWDER = register("gunpowder", p -> p);
    public static final Item IRON_INGOT = register("iron_ingot", p -> p);
    public static final Item LEAD = register("lead", p -> p);
    /**
     * A plain Item here, whereas the game's white banner is a banner block item tied to its block.
     */
    public static final Item WHITE_BANNER = register("white_banner", p -> p.stacksTo(16));

    private static Item register(String name, UnaryOperator<Item.Properties> props) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(props.apply(new Item.Properties().setId(Item.Properties.key(id)))));
    }

    /** Makes sure the vanilla items are registered. */
    public static void bootstrap() {
    }
}
