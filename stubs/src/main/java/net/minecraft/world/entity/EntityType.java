// Stand-in for Minecraft's EntityType: a factory plus size, category and key; the vanilla types the mod names.
package net.minecraft.world.entity;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.VanillaMonster;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class EntityType<T extends Entity> {
    public static final EntityType<Pillager> PILLAGER = vanilla("pillager", Pillager::new, MobCategory.MONSTER, 0.6f, 1.95f, 1.62f);
    /**
     * Each of these monster types builds the same VanillaMonster class in this stub, while the
     * game gives each its own mob class, such as Zombie or Skeleton.
     */
    public static final EntityType<VanillaMonster> ZOMBIE = monster("zombie", 0.6f, 1.95f);
    public static final EntityType<VanillaMonster> HUSK = monster("husk", 0.6f, 1.95f);
    public static final EntityType<VanillaMonster> DROWNED = monster("drowned", 0.6f, 1.95f);
    public static final EntityType<VanillaMonster> SKELETON = monster("skeleton", 0.6f, 1.99f);
    public static final EntityType<VanillaMonster> STRAY = monster("stray", 0.6f, 1.99f);
    public static final EntityType<VanillaMonster> SPIDER = monster("spider", 1.4f, 0.9f);
    public static final EntityType<VanillaMonster> CAVE_SPIDER = monster("cave_spider", 0.7f, 0.5f);
    public static final EntityType<VanillaMonster> CREEPER = monster("creeper", 0.6f, 1.7f);
    public static final EntityType<VanillaMonster> WITCH = monster("witch", 0.6f, 1.95f);
    public static final EntityType<VanillaMonster> ENDERMAN = monster("enderman", 0.6f, 2.9f);
    public static final EntityType<VanillaMonster> BLAZE = monster("blaze", 0.6f, 1.8f);
    public static final EntityType<Villager> VILLAGER = vanilla("villager", Villager::new, MobCategory.MISC, 0.6f, 1.95f, 1.62f);
    public static final EntityType<WanderingTrader> WANDERING_TRADER =
            vanilla("wandering_trader", WanderingTrader::new, MobCategory.CREATURE, 0.6f, 1.95f, 1.62f);
    public static final EntityType<IronGolem> IRON_GOLEM = vanilla("iron_golem", IronGolem::new, MobCategory.MISC, 1.4f, 2.7f, 2.3f);
    public static final EntityType<ItemEntity> ITEM = vanilla("item", ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f, 0.2f);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB =
            vanilla("experience_orb", ExperienceOrb::new, MobCategory.MISC, 0.5f, 0.5f, 0.25f);
    public static final EntityType<ServerPlayer> PLAYER = vanilla("player", null, MobCategory.MISC, 0.6f, 1.8f, 1.62f);

    private final @Nullable EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height, eyeHeight;
    private final boolean canSerialize;
    private final boolean hasLoot;
    private final int trackingRange, updateInterval;
    private final @Nullable ResourceKey<EntityType<?>> key;

    public EntityType(@Nullable EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight,
            boolean canSerialize, boolean hasLoot, int trackingRange, int updateInterval, @Nullable ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.canSerialize = canSerialize;
        this.hasLoot = hasLoot;
        this.trackingRange = trackingRange;
        this.updateInterval = updateInterval;
        this.key = key;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, @Nullable EntityFactory<T> factory, MobCategory category,
            float w, float h, float eye) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        EntityType<T> type = Builder.of(factory, category).sized(w, h).eyeHeight(eye).build(key);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, key.location(), type);
        return type;
    }

    private static EntityType<VanillaMonster> monster(String name, float w, float h) {
        // Eye height here is always 85% of the height, while the game sets its own value for
        // several of these types, such as 1.74 for zombie and skeleton and 0.65 for spider.
        return vanilla(name, VanillaMonster::new, MobCategory.MONSTER, w, h, h * 0.85f);
    }

    public static Identifier getKey(EntityType<?> type) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (id != null) return id;
        // When the registry gives no id, this stub falls back to the type's own key or to
        // "unknown"; the game's entity registry is a defaulted one and gives its default id
        // instead.
        return type.key != null ? type.key.location() : Identifier.withDefaultNamespace("unknown");
    }

    public @Nullable T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    /** Creates, places, finalizes (posting FinalizeSpawnEvent) and adds a mob at {@code pos}. */
    public @Nullable T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360f, 0f);
        if (entity instanceof Mob mob) {
            if (!Mob.finalizeSpawnWithEvent(mob, level, level.getCurrentDifficultyAt(pos), reason, null)) return null;
        }
        // This stub returns null when adding the entity fails, and plays no ambient sound; the
        // game returns the created entity and plays a mob's ambient sound after adding it.
        return level.addFreshEntity(entity) ? entity : null;
    }

    public boolean is(TagKey<EntityType<?>> tag) { return tag.contains(getKey(this)); }
    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }
    public boolean canSerialize() { return canSerialize; }
    public int clientTrackingRange() { return trackingRange; }
    public int updateInterval() { return updateInterval; }

    public String getDescriptionId() {
        Identifier id = getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    @Override
    public String toString() { return "EntityType[" + getKey(this) + "]"; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final @Nullable EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;
        private float eyeHeight = -1;
        private boolean serialize = true, loot = true;
        private int trackingRange = 5, updateInterval = 3;

        private Builder(@Nullable EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(@Nullable EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> eyeHeight(float eyeHeight) { this.eyeHeight = eyeHeight; return this; }
        public Builder<T> noSave() { serialize = false; return this; }
        public Builder<T> noLootTable() { loot = false; return this; }
        public Builder<T> clientTrackingRange(int range) { trackingRange = range; return this; }
        public Builder<T> updateInterval(int interval) { updateInterval = interval; return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, category, width, height, eyeHeight < 0 ? height * 0.85f : eyeHeight,
                    serialize, loot, trackingRange, updateInterval, key);
        }
    }
}
