// Stand-in for Iron's Artifice's SoundRegistry: the gun sounds, registered as DeferredHolders.
package io.redspace.irons_artifice.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SoundRegistry {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "irons_artifice");
    public static final DeferredHolder<SoundEvent, SoundEvent> COCK_HAMMER = sound("cock_hammer");
    public static final DeferredHolder<SoundEvent, SoundEvent> REVOLVER_SHOOT = sound("revolver_shoot");
    public static final DeferredHolder<SoundEvent, SoundEvent> RIFLE_SHOOT = sound("rifle_shoot");
    private SoundRegistry() {}

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, SoundEvent::createVariableRangeEvent);
    }
}
