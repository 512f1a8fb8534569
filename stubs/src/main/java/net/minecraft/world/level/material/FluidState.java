// Stand-in for Minecraft's FluidState: empty, or water.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState WATER = new FluidState(true);

    private final boolean water;

    private FluidState(boolean water) { this.water = water; }

    public boolean isEmpty() { return !water; }
}
