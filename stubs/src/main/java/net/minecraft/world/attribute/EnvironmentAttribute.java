// Stand-in for Minecraft's EnvironmentAttribute: a named world attribute with a default value.
package net.minecraft.world.attribute;

public record EnvironmentAttribute<T>(String id, T defaultValue) {
}
