// Stand-in for NeoForge's RegisterEvent: posted on the mod bus once per registry; DeferredRegisters fill it.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import org.jspecify.annotations.Nullable;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    /**
     * Nullable here, while NeoForge's RegisterEvent always carries its registry.
     */
    private final @Nullable Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, @Nullable Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public @Nullable Registry<?> getRegistry() {
        return registry;
    }
}
