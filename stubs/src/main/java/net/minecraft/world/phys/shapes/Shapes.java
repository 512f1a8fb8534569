// Stand-in for Minecraft's Shapes: shape factories (boxes in block units 0..1).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Bounds given in either order are swapped into place by AABB, whereas Minecraft's
        // Shapes.box throws when a minimum exceeds its maximum.
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... rest) {
        // Boxes are only appended and overlaps are kept, whereas Minecraft's or merges both shapes
        // into one voxel shape.
        List<AABB> all = new ArrayList<>(first.boxes);
        for (VoxelShape s : rest) all.addAll(s.boxes);
        return new VoxelShape(all);
    }

    /** The shape as given faces north; the map holds it turned about the block centre for each horizontal facing. */
    public static Map<Direction, VoxelShape> rotateHorizontal(VoxelShape north) {
        Map<Direction, VoxelShape> map = new EnumMap<>(Direction.class);
        for (Direction d : Direction.HORIZONTALS) {
            List<AABB> boxes = new ArrayList<>();
            for (AABB b : north.boxes) boxes.add(turn(b, d));
            map.put(d, new VoxelShape(boxes));
        }
        return map;
    }

    private static AABB turn(AABB b, Direction d) {
        return switch (d) {
            case SOUTH -> new AABB(1 - b.maxX, b.minY, 1 - b.maxZ, 1 - b.minX, b.maxY, 1 - b.minZ);
            case EAST -> new AABB(1 - b.maxZ, b.minY, b.minX, 1 - b.minZ, b.maxY, b.maxX);
            case WEST -> new AABB(b.minZ, b.minY, 1 - b.maxX, b.maxZ, b.maxY, 1 - b.minX);
            default -> b;
        };
    }
}
