// Stand-in for Minecraft's Component: chat text (literal or translatable) with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** The text in English: translatable keys resolved through Language, siblings appended. */
    String getString();

    MutableComponent copy();

    default FormattedCharSequence getVisualOrderText() { return FormattedCharSequence.forward(getString()); }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent empty() { return literal(""); }

}
