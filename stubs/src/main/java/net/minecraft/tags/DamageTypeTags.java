// Stand-in for Minecraft's DamageTypeTags: the vanilla damage type tags the mod names, as fixed sets.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private DamageTypeTags() {
    }

    /**
     * As fixed sets, these ignore data packs, which in Minecraft can add damage types to them.
     */
    public static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.fixed(Registries.DAMAGE_TYPE, "bypasses_armor",
            "on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither", "dragon_breath",
            "starve", "fall", "ender_pearl", "freeze", "stalagmite", "magic", "indirect_magic", "out_of_world",
            "generic_kill", "sonic_boom", "outside_border");
    public static final TagKey<DamageType> IS_PROJECTILE = TagKey.fixed(Registries.DAMAGE_TYPE, "is_projectile",
            "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown",
            "wind_charge", "spit");
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.fixed(Registries.DAMAGE_TYPE,
            "bypasses_invulnerability", "out_of_world", "generic_kill");
}
