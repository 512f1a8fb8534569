package com.fenvatia.bounty;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

/**
 * The kill-a-varmint roster: common hostiles with their tier, count range and
 * per-head rewards, plus the texture layout used to draw each mob's face.
 */
public enum VarmintTarget {
    // ——— Tier 1 ———
    ZOMBIE(EntityType.ZOMBIE, 1, 6, 10, 1.0, 2, "zombie/zombie", 64, 64, 8, 8, 8, 8, true, false),
    /**
     * Spider heads sit at (40, 12) in their texture, so faceU and faceV are not always 8, 8.
     */
    SKELETON(EntityType.SKELETON, 1, 5, 8, 1.2, 2, "skeleton/skeleton", 64, 32, 8, 8, 8, 8, false, false),
    SPIDER(EntityType.SPIDER, 1, 5, 8, 1.2, 2, "spider/spider", 64, 32, 40, 12, 8, 8, false, false),
    CREEPER(EntityType.CREEPER, 1, 3, 5, 2.0, 3, "creeper/creeper", 64, 32, 8, 8, 8, 8, false, false),
    HUSK(EntityType.HUSK, 1, 4, 7, 1.4, 2, "zombie/husk", 64, 64, 8, 8, 8, 8, true, false),
    DROWNED(EntityType.DROWNED, 1, 4, 6, 1.6, 3, "zombie/drowned", 64, 64, 8, 8, 8, 8, true, false),
    // ——— Tier 2 ———
    WITCH(EntityType.WITCH, 2, 2, 3, 5.0, 6, "witch/witch", 64, 128, 8, 8, 8, 10, false, true),
    ENDERMAN(EntityType.ENDERMAN, 2, 3, 4, 4.0, 5, "enderman/enderman", 64, 32, 8, 8, 8, 8, false, false),
    PILLAGER(EntityType.PILLAGER, 2, 4, 6, 3.0, 4, "illager/pillager", 64, 64, 8, 8, 8, 10, false, true),
    STRAY(EntityType.STRAY, 2, 4, 6, 2.6, 4, "skeleton/stray", 64, 32, 8, 8, 8, 8, false, false),
    CAVE_SPIDER(EntityType.CAVE_SPIDER, 2, 6, 9, 1.8, 4, "spider/cave_spider", 64, 32, 40, 12, 8, 8, false, false),
    BLAZE(EntityType.BLAZE, 2, 4, 6, 3.4, 5, "blaze/blaze", 64, 32, 8, 8, 8, 8, false, false);

    /**
     * Tier is 1 or 2 in this roster; count range and rewards are stored as given and never checked
     * against each other.
     */
    private final EntityType<?> type;
    private final int tier;
    private final int minCount, maxCount;
    private final double emeraldsPerHead;
    private final int repPerHead;

    // Face layout in the vanilla mob texture: the full texture size, the
    // position and size of the head's front face, whether the model has a
    // hat layer, and whether it has a nose.
    public final Identifier texture;
    public final int texW, texH, faceU, faceV, faceW, faceH;
    public final boolean hatLayer, nose;

    VarmintTarget(EntityType<?> type, int tier, int minCount, int maxCount, double emeraldsPerHead, int repPerHead,
                  String texture, int texW, int texH, int faceU, int faceV, int faceW, int faceH,
                  boolean hatLayer, boolean nose) {
        this.type = type;
        this.tier = tier;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.emeraldsPerHead = emeraldsPerHead;
        this.repPerHead = repPerHead;
        // The short path becomes a vanilla texture id, e.g. "zombie/husk" gives
        // minecraft:textures/entity/zombie/husk.png.
        this.texture = Identifier.withDefaultNamespace("textures/entity/" + texture + ".png");
        this.texW = texW;
        this.texH = texH;
        this.faceU = faceU;
        this.faceV = faceV;
        this.faceW = faceW;
        this.faceH = faceH;
        this.hatLayer = hatLayer;
        this.nose = nose;
    }

    public EntityType<?> type() {
        return type;
    }

    /** The registry identifier of the target's entity type. */
    public Identifier id() {
        // Looked up from the registry on every call rather than cached.
        return EntityType.getKey(type);
    }

    public int tier() {
        return tier;
    }

    public int minCount() {
        return minCount;
    }

    public int maxCount() {
        return maxCount;
    }

    public double emeraldsPerHead() {
        return emeraldsPerHead;
    }

    public int repPerHead() {
        return repPerHead;
    }

    /** The count-prefixed name, using the entity type's description. */
    public Component plural(int count) {
        return Component.translatable("bounty.fenvatia.count", count, type.getDescription());
    }

    /** Resolves an entity id back to its roster entry, or null if none matches. */
    public static VarmintTarget byId(Identifier id) {
        // Linear scan over the roster; ids of entity types not listed give null, so callers must
        // handle it.
        for (VarmintTarget v : values()) {
            if (v.id().equals(id)) return v;
        }
        return null;
    }

    /**
     * Compares by identity, relying on each entity type being one registered instance; unlisted
     * types give null.
     */
    public static VarmintTarget byType(EntityType<?> type) {
        for (VarmintTarget v : values()) {
            if (v.type == type) return v;
        }
        return null;
    }
}
