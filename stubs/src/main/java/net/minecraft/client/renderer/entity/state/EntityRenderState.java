// Stand-in for Minecraft's EntityRenderState: per-frame data of an entity, plus NeoForge's render data by key.
package net.minecraft.client.renderer.entity.state;

import java.util.*;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.EntityType;

import org.jspecify.annotations.Nullable;

public class EntityRenderState {
    public double x, y, z;
    public float ageInTicks;
    public float boundingBoxWidth, boundingBoxHeight;
    public boolean isInvisible;
    public int lightCoords = 0xF000F0;
    public @Nullable EntityType<?> entityType;
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    public <T> void setRenderData(ContextKey<T> key, @Nullable T value) {
        if (value == null) renderData.remove(key);
        else renderData.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getRenderData(ContextKey<T> key) { return (T) renderData.get(key); }

}
