// Stand-in for Minecraft's RenderTypes: factory of named RenderType values.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    /**
     * Each call makes a new value, whereas Minecraft caches render types per texture.
     */
    public static RenderType entityCutout(Identifier texture) { return new RenderType("entity_cutout", texture); }

    public static RenderType entityCutoutNoCull(Identifier texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return new RenderType("entity_translucent", texture);
    }
}
