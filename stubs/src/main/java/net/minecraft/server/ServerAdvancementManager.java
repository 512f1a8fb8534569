// Stand-in for Minecraft's ServerAdvancementManager: advancements read on demand from data/<ns>/advancement/<path>.json.
package net.minecraft.server;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<Identifier, Optional<AdvancementHolder>> loaded = new ConcurrentHashMap<>();

    /** The advancement with this id, or null when no such file is on the classpath. */
    public @Nullable AdvancementHolder get(Identifier id) {
        return loaded.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
    }

    private static Optional<AdvancementHolder> load(Identifier id) {
        String path = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            var json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Only the criteria names are read, and the parent, display, rewards and requirements
            // are dropped, unlike Minecraft, which decodes the whole advancement.
            return Optional.of(new AdvancementHolder(id, new Advancement(json.getAsJsonObject("criteria").keySet())));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read advancement " + path, e);
        }
    }
}
