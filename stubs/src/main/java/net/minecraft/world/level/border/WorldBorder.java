// Stand-in for Minecraft's WorldBorder: a square centred on 0,0.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public double size = 59999968;

    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX() + 0.5, pos.getZ() + 0.5); }
    public boolean isWithinBounds(double x, double z) { return Math.abs(x) < size / 2 && Math.abs(z) < size / 2; }
}
