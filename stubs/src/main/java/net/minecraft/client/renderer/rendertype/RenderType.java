// Stand-in for Minecraft's RenderType: a named type with its texture.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name, net.minecraft.resources.Identifier texture) {
}
