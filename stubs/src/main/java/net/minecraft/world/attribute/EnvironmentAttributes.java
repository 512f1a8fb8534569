// Stand-in for Minecraft's EnvironmentAttributes: named world attributes with defaults.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    private EnvironmentAttributes() {}

    public static final EnvironmentAttribute<Boolean> CAN_PILLAGER_PATROL_SPAWN = new EnvironmentAttribute<>("can_pillager_patrol_spawn", true);
}
