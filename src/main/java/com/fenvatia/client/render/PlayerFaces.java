package com.fenvatia.client.render;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.Identifier;

/** Skin textures for player portraits on posters and in the bounty book. */
public final class PlayerFaces {
    private PlayerFaces() {}

    /**
     * The skin of the player with this id when the client knows them, else the default skin that id gets, so
     * an offline fugitive still has a stable face.
     */
    public static Identifier skin(UUID id) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getUUID().equals(id)) return mc.player.getSkin();
        if (mc.level != null && mc.level.getPlayerByUUID(id) instanceof AbstractClientPlayer player) {
            return player.getSkin();
        }
        return DefaultPlayerSkin.get(id);
    }
}
