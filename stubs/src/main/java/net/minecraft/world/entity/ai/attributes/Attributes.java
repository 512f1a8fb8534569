// Stand-in for Minecraft's Attributes: holders of the vanilla attributes the mod and host use.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;

/**
 * Holders are built directly here, not registered in the built-in attribute registry as in
 * Minecraft, and only these eleven attributes exist.
 */
public final class Attributes {
    private Attributes() { }

    public static final Holder<Attribute> MAX_HEALTH = reg("max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = reg("movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = reg("attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = reg("attack_knockback", 0.0, 0.0, 5.0);
    public static final Holder<Attribute> FOLLOW_RANGE = reg("follow_range", 32.0, 0.0, 2048.0);
    public static final Holder<Attribute> ARMOR = reg("armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = reg("armor_toughness", 0.0, 0.0, 20.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = reg("knockback_resistance", 0.0, 0.0, 1.0);
    public static final Holder<Attribute> SCALE = reg("scale", 1.0, 0.0625, 16.0);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = reg("entity_interaction_range", 3.0, 0.0, 64.0);
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = reg("block_interaction_range", 4.5, 0.0, 64.0);

    private static Holder<Attribute> reg(String name, double def, double min, double max) {
        return new Holder.Reference<>(ResourceKey.create(Registries.ATTRIBUTE, Identifier.withDefaultNamespace(name)),
                new Attribute("attribute.name." + name, def, min, max));
    }
}
