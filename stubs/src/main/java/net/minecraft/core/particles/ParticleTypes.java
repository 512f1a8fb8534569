// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod names.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    private ParticleTypes() {
    }

    public static final SimpleParticleType ANGRY_VILLAGER = of("angry_villager");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = of("campfire_cosy_smoke");
    public static final SimpleParticleType CLOUD = of("cloud");
    public static final SimpleParticleType CRIT = of("crit");
    public static final SimpleParticleType ELECTRIC_SPARK = of("electric_spark");
    public static final SimpleParticleType FIREWORK = of("firework");
    public static final SimpleParticleType FLAME = of("flame");
    public static final SimpleParticleType HAPPY_VILLAGER = of("happy_villager");
    public static final SimpleParticleType LARGE_SMOKE = of("large_smoke");
    public static final SimpleParticleType NOTE = of("note");
    public static final SimpleParticleType POOF = of("poof");
    public static final SimpleParticleType SMALL_FLAME = of("small_flame");
    public static final SimpleParticleType SMOKE = of("smoke");
    public static final SimpleParticleType WAX_ON = of("wax_on");
    public static final SimpleParticleType EXPLOSION = of("explosion");

    /**
     * Creates the type without adding it to any registry, unlike Minecraft, which registers each
     * particle type in its particle type registry.
     */
    private static SimpleParticleType of(String name) {
        return new SimpleParticleType(Identifier.withDefaultNamespace(name));
    }
}
