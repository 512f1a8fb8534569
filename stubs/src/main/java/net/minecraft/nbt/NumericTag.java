// Stand-in for Minecraft's NumericTag: a number leaf.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
