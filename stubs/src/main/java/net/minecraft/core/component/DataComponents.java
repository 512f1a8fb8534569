// Stand-in for Minecraft's DataComponents: the vanilla item components the mod and the stand-ins use.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.LodestoneTracker;

public final class DataComponents {
    private DataComponents() {
    }

    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.INT);
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.INT);
    /**
     * These five types get no codec here, so codec() returns null for them, while Minecraft gives
     * each a persistent codec.
     */
    public static final DataComponentType<Unit> UNBREAKABLE = register("unbreakable", null);
    public static final DataComponentType<Rarity> RARITY = register("rarity", null);
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", null);
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = register("custom_model_data", null);
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER = register("lodestone_tracker", null);

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        DataComponentType.Builder<T> b = DataComponentType.builder();
        if (codec != null) b.persistent(codec);
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), b.build());
    }
}
