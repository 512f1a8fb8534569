// Stand-in for Minecraft's ToolMaterial: durability, speed and damage bonus of a tool tier.
package net.minecraft.world.item;

public record ToolMaterial(int durability, float speed, float attackDamageBonus, int enchantmentValue) {
    public static final ToolMaterial STONE = new ToolMaterial(131, 4.0F, 1.0F, 5);
    public static final ToolMaterial IRON = new ToolMaterial(250, 6.0F, 2.0F, 14);
    public static final ToolMaterial GOLD = new ToolMaterial(32, 12.0F, 0.0F, 22);
}
