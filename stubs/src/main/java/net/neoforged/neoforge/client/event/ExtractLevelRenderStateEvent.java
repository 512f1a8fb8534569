// Stand-in for NeoForge's ExtractLevelRenderStateEvent: posted on the game bus while a frame's level state is extracted.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.*;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

public class ExtractLevelRenderStateEvent extends Event {
    private final ClientLevel level;
    private final Camera camera;
    private final DeltaTracker deltaTracker;
    private final LevelRenderState renderState;

    public ExtractLevelRenderStateEvent(ClientLevel level, Camera camera, DeltaTracker deltaTracker,
                                        LevelRenderState renderState) {
        this.level = level;
        this.camera = camera;
        this.deltaTracker = deltaTracker;
        this.renderState = renderState;
    }

    public ClientLevel getLevel() { return level; }

    public Camera getCamera() { return camera; }

    public DeltaTracker getDeltaTracker() { return deltaTracker; }

    public LevelRenderState getRenderState() { return renderState; }
}
