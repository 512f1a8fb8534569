// Stand-in for Minecraft's EquipmentAsset: the type tag of equipment asset keys.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
