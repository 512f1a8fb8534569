// Stand-in for Minecraft's EntityDataSerializers: type markers for synced entity values.
package net.minecraft.network.syncher;


public final class EntityDataSerializers {
    private EntityDataSerializers() { }

    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<net.minecraft.world.item.ItemStack> ITEM_STACK = new EntityDataSerializer<>() { };
}
