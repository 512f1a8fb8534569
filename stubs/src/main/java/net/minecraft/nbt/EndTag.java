// Stand-in for Minecraft's EndTag: the empty tag.
package net.minecraft.nbt;

public enum EndTag implements Tag {
    INSTANCE
}
