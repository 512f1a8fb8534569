// Stand-in for NeoForge's RegisterRenderStateModifiersEvent: mod-bus event adding code run after a renderer extracts its state.
package net.neoforged.neoforge.client.renderstate;

import com.google.common.reflect.TypeToken;

import java.util.*;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class RegisterRenderStateModifiersEvent extends Event {
    private record Modifier(Class<?> renderer, BiConsumer<?, ?> action) {}

    private static final List<Modifier> MODIFIERS = new ArrayList<>();

    public <E extends Entity, S extends EntityRenderState> void registerEntityModifier(
            TypeToken<? extends EntityRenderer<? extends E, ? extends S>> renderer, BiConsumer<E, S> modifier) {
        MODIFIERS.add(new Modifier(renderer.getRawType(), modifier));
    }

    /** Runs every modifier registered for this renderer's class or a supertype of it. */
    @SuppressWarnings("unchecked")
    public static void apply(EntityRenderer<?, ?> renderer, Entity entity, EntityRenderState state) {
        for (Modifier m : MODIFIERS) {
            if (m.renderer().isInstance(renderer)) ((BiConsumer<Entity, EntityRenderState>) m.action()).accept(entity, state);
        }
    }
}
