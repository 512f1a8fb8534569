// Stand-in for Iron's Artifice's DamageSources: the bullet damage type and the source a bullet hit uses.
package io.redspace.irons_artifice.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

public final class DamageSources {
    public static final ResourceKey<DamageType> BULLET_DAMAGE_TYPE =
            ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("irons_artifice", "bullet"));

    private DamageSources() {}

    public static DamageSource bullet(@Nullable Entity bullet, @Nullable Entity shooter) {
        return new DamageSource(DamageTypes.holder(BULLET_DAMAGE_TYPE), bullet, shooter);
    }
}
