// Stand-in for NeoForge's SubmitCustomGeometryEvent: posted on the game bus when a frame's custom geometry is submitted.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

public class SubmitCustomGeometryEvent extends Event {
    private final LevelRenderState levelRenderState;
    private final SubmitNodeCollector nodes;
    private final PoseStack poseStack;

    public SubmitCustomGeometryEvent(LevelRenderState levelRenderState, SubmitNodeCollector nodes, PoseStack poseStack) {
        this.levelRenderState = levelRenderState;
        this.nodes = nodes;
        this.poseStack = poseStack;
    }

    public LevelRenderState getLevelRenderState() { return levelRenderState; }

    public SubmitNodeCollector getSubmitNodeCollector() { return nodes; }

    public PoseStack getPoseStack() { return poseStack; }
}
