// Stand-in for Minecraft's OverlayTexture: the packed overlay coordinates.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    private OverlayTexture() {}

    public static int pack(int u, int v) { return u | v << 16; }

    /** No hurt flash, no white flash. */
    public static final int NO_OVERLAY = pack(0, 10);
}
