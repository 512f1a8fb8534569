// Stand-in for Minecraft's Style: colour and emphasis of a component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jspecify.annotations.Nullable;

/**
 * Each flag is a plain boolean, so false cannot be told from unset. Minecraft's Style keeps flags
 * nullable, so that unset ones inherit from the parent, and it also carries click, hover,
 * insertion and font data.
 */
public record Style(@Nullable Integer color, boolean bold, boolean italic, boolean underlined,
                    boolean strikethrough, boolean obfuscated) {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    public @Nullable Integer getColor() { return color; }

    public Style withColor(@Nullable Integer rgb) {
        return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style withColor(ChatFormatting format) { return withColor(format.getColor()); }

    public Style withBold(boolean v) { return new Style(color, v, italic, underlined, strikethrough, obfuscated); }

    public Style withItalic(boolean v) { return new Style(color, bold, v, underlined, strikethrough, obfuscated); }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }
}
