// Stand-in for Minecraft's Model: a root part, reset and posed from a render state.
package net.minecraft.client.model;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public abstract class Model<S> {
    protected final ModelPart root;
    protected final Function<Identifier, RenderType> renderType;
    private final List<ModelPart> allParts;

    public Model(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
        this.allParts = root.getAllParts();
    }

    public final RenderType renderType(Identifier texture) { return renderType.apply(texture); }

    public final ModelPart root() { return root; }

    public final List<ModelPart> allParts() { return allParts; }

    /** Resets every part to its initial pose; subclasses then pose from the state. */
    public void setupAnim(S state) { resetPose(); }

    public final void resetPose() {
        for (ModelPart p : allParts) p.resetPose();
    }
}
