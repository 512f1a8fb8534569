// Stand-in for Minecraft's Biome: a plain marker object, with registered holders by vanilla name.
package net.minecraft.world.level.biome;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Biome {
    private static final Map<String, Holder<Biome>> HOLDERS = new ConcurrentHashMap<>();
    public static final Holder<Biome> PLAINS = holder("plains");

    /** A holder for the vanilla biome of that name (e.g. "plains", "ocean", "river", "beach"). */
    public static Holder<Biome> holder(String name) {
        return HOLDERS.computeIfAbsent(name, n -> new Holder.Reference<>(
                ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(n)), new Biome()));
    }
}
