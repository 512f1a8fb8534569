// Stand-in for Minecraft's NeutralMob: anger toward a target for a while.
package net.minecraft.world.entity;

public interface NeutralMob {
    boolean isAngry();

    void stopBeingAngry();
}
