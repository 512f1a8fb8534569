// Stand-in for Minecraft's FormattedCharSequence: a piece of visual text, kept as its plain string.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence forward(String text) { return () -> text; }
}
