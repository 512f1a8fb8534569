// Stand-in for Minecraft's Font: fixed-width text measuring (6 px a character, 9 px lines) and word wrapping.
package net.minecraft.client.gui;

import java.util.*;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /**
     * Every code point counts 6 px here, while the game measures each glyph's own width.
     */
    public int width(String text) { return text.codePointCount(0, text.length()) * CHAR_WIDTH; }

    public int width(FormattedCharSequence text) { return width(text.text()); }

    public int width(Component text) { return width(text.getString()); }

    /** Word-wrapped lines no wider than {@code maxWidth}. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        // Wraps by character count at spaces only, so a word longer than a line is never broken,
        // unlike the game's width-based splitter.
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                if (!line.isEmpty() && line.length() + 1 + word.length() > perLine) {
                    lines.add(FormattedCharSequence.forward(line.toString()));
                    line.setLength(0);
                }
                if (!line.isEmpty()) line.append(' ');
                line.append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }
}
