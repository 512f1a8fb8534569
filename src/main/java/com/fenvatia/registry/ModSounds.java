/*
 * Registers two sound events in the fenvatia namespace through one deferred register. A shared
 * helper passes the same string as both registry name and sound id.
 */
package com.fenvatia.registry;

import com.fenvatia.FenvaTia;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {

	private ModSounds() { }

	public static final DeferredRegister<SoundEvent> SOUNDS =
			DeferredRegister.create(Registries.SOUND_EVENT, "fenvatia");

	public static final DeferredHolder<SoundEvent, SoundEvent> SKILLET_BONK = register("item.skillet.bonk");

	public static final DeferredHolder<SoundEvent, SoundEvent> PONCHO_CLANK = register("item.pot_poncho.clank");

	/**
	 * Variable-range events take their hearing distance from the volume they are played at rather
	 * than from a fixed range.
	 */
	private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
		return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(FenvaTia.id(name)));
	}
}
