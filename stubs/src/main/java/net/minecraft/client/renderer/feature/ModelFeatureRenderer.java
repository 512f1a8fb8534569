// Stand-in for Minecraft's ModelFeatureRenderer: only its CrumblingOverlay type (break progress).
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress) {}
}
