// Stand-in for Minecraft's TagKey: a named set of ids, read from data/<ns>/tags/<kind>/<name>.json on the classpath or fixed.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<String, Set<Identifier>> FIXED = new ConcurrentHashMap<>();
    private static final Map<String, Set<Identifier>> LOADED = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** A vanilla tag with fixed members (paths in the minecraft namespace). */
    static <T> TagKey<T> fixed(ResourceKey<? extends Registry<T>> registry, String name, String... members) {
        TagKey<T> tag = create(registry, Identifier.withDefaultNamespace(name));
        Set<Identifier> ids = new HashSet<>();
        for (String m : members) ids.add(Identifier.parse(m));
        FIXED.put(tag.id(), ids);
        return tag;
    }

    private String id() { return registry.location().getPath() + "|" + location; }

    public boolean contains(Identifier member) { return members().contains(member); }

    /** Every id in the tag, nested tags expanded. */
    public Set<Identifier> members() {
        Set<Identifier> fixed = FIXED.get(id());
        if (fixed != null) return fixed;
        return LOADED.computeIfAbsent(id(), k -> load(new HashSet<>()));
    }

    private Set<Identifier> load(Set<Identifier> seen) {
        Set<Identifier> out = new HashSet<>();
        // A tag already on this path yields nothing, so cycles end silently, where Minecraft
        // rejects cyclic tags.
        if (!seen.add(location)) return out;
        String path = "data/" + location.getNamespace() + "/tags/" + dir() + "/" + location.getPath() + ".json";
        try {
            Enumeration<URL> urls = TagKey.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        // The required flag of object entries is ignored, so an optional id is
                        // added even when it is missing, where Minecraft drops missing optional
                        // entries.
                        String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (v.startsWith("#")) {
                            TagKey<T> inner = create(registry, Identifier.parse(v.substring(1)));
                            Set<Identifier> f = FIXED.get(inner.id());
                            out.addAll(f != null ? f : inner.load(seen));
                        } else {
                            out.add(Identifier.parse(v));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read tag " + path, e);
        }
        return out;
    }

    private String dir() {
        String p = registry.location().getPath();
        return p;
    }

    @Override
    public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
