// Stand-in for Minecraft's EntityRenderer: extract a render state from an entity, then submit it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected final EntityRendererProvider.Context context;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.context = context;
    }

    public abstract S createRenderState();

    /** A fresh state extracted from the entity, with the registered render state modifiers applied. */
    public final S createRenderState(T entity, float partialTicks) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTicks);
        RegisterRenderStateModifiersEvent.apply(this, entity, state);
        return state;
    }

    /**
     * Fills only position, type, age, box size and invisibility; Minecraft's renderer also
     * extracts light, name tag, leash and more.
     */
    public void extractRenderState(T entity, S state, float partialTicks) {
        Vec3 pos = entity.getPosition(partialTicks);
        state.x = pos.x;
        state.y = pos.y;
        state.z = pos.z;
        state.entityType = entity.getType();
        state.ageInTicks = entity.tickCount + partialTicks;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        state.isInvisible = entity.isInvisible();
    }

    /**
     * Submits nothing in this stub, unlike Minecraft, whose base renderer submits the name tag and
     * leash.
     */
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector nodes, CameraRenderState camera) {
    }
}
