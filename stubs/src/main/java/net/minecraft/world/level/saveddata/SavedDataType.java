// Stand-in for Minecraft's SavedDataType: id, constructor and codec of a saved data.
package net.minecraft.world.level.saveddata;

public record SavedDataType<T extends SavedData>(net.minecraft.resources.Identifier id, java.util.function.Supplier<T> constructor, com.mojang.serialization.Codec<T> codec) {
}
