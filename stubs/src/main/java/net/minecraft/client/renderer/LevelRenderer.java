// Stand-in for Minecraft's LevelRenderer: only the light lookup; the host has no lighting, so it is full bright.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class LevelRenderer {
    public static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    public static int getLightCoords(BlockGetter level, BlockPos pos) { return FULL_BRIGHT; }
}
