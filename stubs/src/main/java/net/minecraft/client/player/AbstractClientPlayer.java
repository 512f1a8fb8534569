// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it, with its skin and model type.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.*;

import org.jspecify.annotations.Nullable;

public abstract class AbstractClientPlayer extends Player {
    public static final Identifier DEFAULT_SKIN = DefaultPlayerSkin.getDefaultTexture();

    /** The skin the client has for this player; null gives the default skin for the UUID. */
    public @Nullable Identifier skin;
    public PlayerModelType modelType = PlayerModelType.WIDE;

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    public Identifier getSkin() { return skin != null ? skin : DefaultPlayerSkin.get(getUUID()); }

    public PlayerModelType getModelType() { return modelType; }
}
