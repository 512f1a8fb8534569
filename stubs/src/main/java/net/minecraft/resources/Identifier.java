// Stand-in for Minecraft's Identifier: a namespace:path pair.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public record Identifier(String namespace, String path) implements Comparable<Identifier> {
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(Identifier::read, Identifier::toString);

    /**
     * Neither this method nor parse checks the characters in this stub; only tryParse and read do.
     * Minecraft's versions throw on an invalid identifier.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }

    public static Identifier parse(String id) {
        int i = id.indexOf(':');
        return i < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, i), id.substring(i + 1));
    }

    public static Identifier tryParse(String id) { return valid(id) ? parse(id) : null; }

    public static DataResult<Identifier> read(String id) {
        return valid(id) ? DataResult.success(parse(id)) : DataResult.error(() -> "Not a valid identifier: " + id);
    }

    private static boolean valid(String id) {
        int i = id.indexOf(':');
        String ns = i < 0 ? "minecraft" : id.substring(0, i);
        String path = i < 0 ? id : id.substring(i + 1);
        return !ns.isEmpty() && ns.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+");
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    public String toLanguageKey(String type) { return type + "." + namespace + "." + path; }

    @Override
    public int compareTo(Identifier o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
