// Stand-in for NeoForge's RegisterKeyMappingsEvent: mod-bus event adding key mappings and categories to the options.
package net.neoforged.neoforge.client.event;

import java.util.*;

import net.minecraft.client.*;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;
    public final List<KeyMapping.Category> categories = new ArrayList<>();

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void registerCategory(KeyMapping.Category category) { categories.add(category); }

    public void register(KeyMapping key) { options.keyMappings.add(key); }
}
