// Stand-in for Minecraft's KeyMapping: a key binding that counts presses until they are consumed.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    public record Category(Identifier id) {}

    private final String name;
    private final Category category;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, Category category) {
        this.name = name;
        this.key = defaultKey;
        this.category = category;
    }

    /** One press of the key, as the keyboard handler would report it. */
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
