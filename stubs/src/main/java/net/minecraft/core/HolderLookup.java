// Stand-in for Minecraft's HolderLookup: the registry access handed to save/sync code.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
        Provider BUILT_IN = new Provider() {
        };
    }
}
