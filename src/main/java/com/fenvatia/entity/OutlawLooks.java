package com.fenvatia.entity;

/**
 * Hat shapes for outlaw skins and where their parts sit on the texture sheet.
 */
public final class OutlawLooks {

    private OutlawLooks() {
    }

    /** Texture sheet side, in pixels. */
    public static final int TEX = 128;

    public enum Hat { CATTLEMAN, DERBY, SOMBRERO, TOPHAT }

    /** One drawn box: texture origin and size in texels. */
    public record Box(int u, int v, int w, int h, int d) {
        /**
         * Box UV layout puts the front face one depth in from each corner. The cattleman brim's
         * front starts at (78, 14).
         */
        public int frontU() {
            return u + d;
        }

        public int frontV() {
            return v + d;
        }
    }

    /**
     * top is null for CATTLEMAN and TOPHAT.
     */
    public record HatParts(Box brim, Box crown, Box top) {
    }

    /** The hat worn by each skin index. */
    private static final Hat[] BY_SKIN = {
            Hat.CATTLEMAN, Hat.DERBY, Hat.CATTLEMAN, Hat.SOMBRERO,
            Hat.TOPHAT, Hat.SOMBRERO, Hat.CATTLEMAN, Hat.CATTLEMAN
    };

    /** Vertical position of the brim's top. */
    public static final float BRIM_TOP = -8.6F;

    public static Hat hat(int skinIndex) {
        // floorMod wraps any index, negatives too. -1 gives CATTLEMAN and 9 gives DERBY.
        return BY_SKIN[Math.floorMod(skinIndex, BY_SKIN.length)];
    }

    public static HatParts parts(Hat hat) {
        return switch (hat) {
            case CATTLEMAN -> new HatParts(
                    new Box(64, 0, 14, 1, 14),
                    new Box(64, 16, 9, 4, 9), null);
            case DERBY -> new HatParts(
                    new Box(64, 30, 10, 1, 10),
                    new Box(64, 42, 9, 3, 9),
                    new Box(100, 42, 7, 1, 7));
            case SOMBRERO -> new HatParts(
                    new Box(0, 64, 16, 1, 16),
                    new Box(0, 82, 9, 4, 9),
                    new Box(0, 96, 7, 1, 7));
            case TOPHAT -> new HatParts(
                    new Box(64, 56, 11, 1, 11),
                    new Box(64, 70, 9, 5, 9), null);
        };
    }
}
