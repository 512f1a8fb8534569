// Stand-in for Minecraft's NBT Tag: one node of a saved-data tree.
package net.minecraft.nbt;

public interface Tag {
    /** Immutable tags return themselves. */
    default Tag copy() {
        return this;
    }
}
