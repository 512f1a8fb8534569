package com.fenvatia.block;

import net.minecraft.util.StringRepresentable;

/** Which quarter of the 2x2 board a block belongs to, in board space. */
public enum BoardPart implements StringRepresentable {
    /**
     * The names are the stored blockstate values. Each col/row pair must be unique because of()
     * returns the first match.
     */
    LOWER_LEFT("lower_left", 0, 0),
    LOWER_RIGHT("lower_right", 1, 0),
    UPPER_LEFT("upper_left", 0, 1),
    UPPER_RIGHT("upper_right", 1, 1);

    private final String name;
    /** Board-space column: 0 on the left, 1 on the right. */
    public final int col;
    /** Board-space row: 0 bottom, 1 top. */
    public final int row;

    BoardPart(String name, int col, int row) {
        this.name = name;
        this.col = col;
        this.row = row;
    }

    /**
     * Throws for anything outside 0..1 in either axis.
     */
    public static BoardPart of(int col, int row) {
        for (BoardPart p : values()) {
            if (p.col == col && p.row == row) {
                return p;
            }
        }
        throw new IllegalArgumentException(col + "," + row);
    }

    /**
     * Only this part carries the block entity and the ticker.
     */
    public boolean isMaster() {
        return this == LOWER_LEFT;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
