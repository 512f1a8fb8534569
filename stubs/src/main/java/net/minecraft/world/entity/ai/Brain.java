// Stand-in for Minecraft's Brain: just the memory map (no behaviours or sensors).
package net.minecraft.world.entity.ai;

import java.util.*;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/**
 * Unregistered memory types read as empty here, unlike Minecraft, which throws; values never
 * expire.
 */
public class Brain<E> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) { return Optional.ofNullable((U) memories.get(type)); }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    public <U> void setMemory(MemoryModuleType<U> type, Optional<? extends U> value) {
        setMemory(type, (U) value.orElse(null));
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) { memories.remove(type); }
}
