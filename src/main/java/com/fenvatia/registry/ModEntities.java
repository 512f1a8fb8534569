/*
 * Registers the mod's entity types with their sizes and tracking settings. It also supplies
 * default attributes for the two living mobs during the attribute creation event.
 */
package com.fenvatia.registry;

import com.fenvatia.entity.DynamiteEntity;
import com.fenvatia.entity.LassoLoopEntity;
import com.fenvatia.entity.LawmanEntity;
import com.fenvatia.entity.OutlawEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity types and default attributes. */
public final class ModEntities {
    /**
     * Holds registrations only; never instantiated.
     */
    private ModEntities() {
    }

    public static final DeferredRegister.Entities ENTITIES =
            DeferredRegister.createEntities("fenvatia");

    /**
     * Listed in the monster category, with a player-sized hitbox and an eye height of 1.62.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<OutlawEntity>> OUTLAW = ENTITIES.registerEntityType(
            "outlaw",
            OutlawEntity::new,
            MobCategory.MONSTER,
            b -> b.sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10));

    /**
     * Same size as the outlaw, but in the MISC category, so it does not count as a monster.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LawmanEntity>> LAWMAN = ENTITIES.registerEntityType(
            "lawman",
            LawmanEntity::new,
            MobCategory.MISC,
            b -> b.sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10));

    /**
     * A small hitbox that is never saved, so a lit stick is gone after an unload. Position updates
     * go out every 2 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DynamiteEntity>> DYNAMITE = ENTITIES.registerEntityType(
            "dynamite",
            DynamiteEntity::new,
            MobCategory.MISC,
            b -> b.sized(0.25F, 0.25F).noSave().clientTrackingRange(6).updateInterval(2));

    /** The thrown lasso loop (see {@link LassoLoopEntity}). */
    public static final DeferredHolder<EntityType<?>, EntityType<LassoLoopEntity>> LASSO_LOOP = ENTITIES.registerEntityType(
            "lasso_loop",
            LassoLoopEntity::new,
            MobCategory.MISC,
            b -> b.sized(0.6F, 0.4F).noSave().noLootTable().clientTrackingRange(8).updateInterval(1));

    /** Default attributes for the outlaw and the lawman. */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Only these two mobs get attribute sets; dynamite and the lasso loop get none.
        event.put(OUTLAW.get(), OutlawEntity.createAttributes().build());
        event.put(LAWMAN.get(), LawmanEntity.createAttributes().build());
    }
}
