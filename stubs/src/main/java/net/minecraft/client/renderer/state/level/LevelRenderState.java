// Stand-in for Minecraft's LevelRenderState: the frame's camera, plus NeoForge's render data by key.
package net.minecraft.client.renderer.state.level;

import java.util.*;

import net.minecraft.util.context.ContextKey;

import org.jspecify.annotations.Nullable;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    public <T> void setRenderData(ContextKey<T> key, @Nullable T value) {
        if (value == null) renderData.remove(key);
        else renderData.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getRenderData(ContextKey<T> key) { return (T) renderData.get(key); }
}
