// Stand-in for Minecraft's DefaultPlayerSkin: the built-in skin chosen by a player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.Identifier;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {}

    /**
     * Only two wide skins are offered here, while Minecraft chooses among more, both wide and
     * slim.
     */
    private static final String[] NAMES = {"steve", "alex"};

    public static Identifier getDefaultTexture() { return texture(NAMES[0]); }

    public static Identifier get(UUID uuid) { return texture(NAMES[Math.floorMod(uuid.hashCode(), NAMES.length)]); }

    private static Identifier texture(String name) {
        return Identifier.withDefaultNamespace("textures/entity/player/wide/" + name + ".png");
    }
}
