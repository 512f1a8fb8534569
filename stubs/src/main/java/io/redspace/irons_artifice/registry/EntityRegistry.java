// Stand-in for Iron's Artifice's entity registry: the bullet entity type.
package io.redspace.irons_artifice.registry;

import io.redspace.irons_artifice.entity.BulletProjectile;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EntityRegistry {
    public static final DeferredRegister.Entities ENTITIES = DeferredRegister.createEntities("irons_artifice");
    public static final DeferredHolder<EntityType<?>, EntityType<BulletProjectile>> BULLET =
            ENTITIES.registerEntityType("bullet", BulletProjectile::new, MobCategory.MISC, b -> b.sized(0.1f, 0.1f));

    private EntityRegistry() {}
}
