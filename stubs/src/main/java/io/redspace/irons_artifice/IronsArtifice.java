// Stand-in for Iron's Artifice's mod entry class: hooks its registers to the mod bus; also holds the bullet entity type.
package io.redspace.irons_artifice;

import io.redspace.irons_artifice.entity.BulletProjectile;
import io.redspace.irons_artifice.registry.ItemRegistry;
import io.redspace.irons_artifice.registry.SoundRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("irons_artifice")
public class IronsArtifice {
    public static final DeferredRegister.Entities ENTITIES = DeferredRegister.createEntities("irons_artifice");
    public static final DeferredHolder<EntityType<?>, EntityType<BulletProjectile>> BULLET =
            ENTITIES.registerEntityType("bullet", BulletProjectile::new, MobCategory.MISC, b -> b.sized(0.1f, 0.1f));

    public IronsArtifice(IEventBus modBus) {
        ItemRegistry.ITEMS.register(modBus);
        SoundRegistry.SOUNDS.register(modBus);
        ENTITIES.register(modBus);
    }
}
