// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the host name, registered under minecraft ids.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/**
 * Registers only seven vanilla blocks, and all but the barrel are plain Blocks, so fences, water
 * and campfires lack their real classes and behaviour.
 */
public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", Block::new, Properties.of().air());
    public static final Block STONE = register("stone", Block::new, Properties.of().strength(1.5f, 6f));
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().strength(0.6f));
    public static final Block WATER = register("water", Block::new, Properties.of().liquid());
    public static final Block OAK_FENCE = register("oak_fence", Block::new, Properties.of().strength(2f, 3f).noOcclusion());
    public static final Block CAMPFIRE = register("campfire", Block::new, Properties.of().strength(2f).noOcclusion().lightLevel(s -> 15));
    public static final Block BARREL = register("barrel", BarrelBlock::new, Properties.of().strength(2.5f));

    private static <B extends Block> B register(String name, Function<Properties, B> factory, Properties props) {
        Identifier id = Identifier.withDefaultNamespace(name);
        B block = factory.apply(props.setId(ResourceKey.create(Registries.BLOCK, id)));
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
