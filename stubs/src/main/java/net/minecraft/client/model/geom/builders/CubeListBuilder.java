// Stand-in for Minecraft's CubeListBuilder: collects boxes with their texture offsets.
package net.minecraft.client.model.geom.builders;

import java.util.*;

public class CubeListBuilder {
    /** A box in pixels at texture (u,v). */
    public record Box(int u, int v, float x, float y, float z, int w, int h, int d, float grow, boolean mirror) {}

    public final List<Box> boxes = new ArrayList<>();
    private int u, v;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder mirror() {
        mirror = true;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        // Truncates the sizes to whole pixels in this stub; Minecraft's builder keeps fractional
        // box sizes.
        boxes.add(new Box(u, v, x, y, z, (int) w, (int) h, (int) d, grow.grow(), mirror));
        return this;
    }
}
