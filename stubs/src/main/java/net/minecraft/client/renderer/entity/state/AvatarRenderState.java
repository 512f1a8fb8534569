// Stand-in for Minecraft's AvatarRenderState: a player's render state with its skin.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public class AvatarRenderState extends HumanoidRenderState {
    public @Nullable Identifier skin;
    public @Nullable String name;
}
