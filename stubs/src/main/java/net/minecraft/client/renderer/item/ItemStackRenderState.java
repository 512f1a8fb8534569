// Stand-in for Minecraft's ItemStackRenderState: the stack to draw; submit records it.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    public ItemStack stack = ItemStack.EMPTY;

    public void clear() { stack = ItemStack.EMPTY; }

    public boolean isEmpty() { return stack.isEmpty(); }

    public void submit(PoseStack poseStack, SubmitNodeCollector nodes, int light, int overlay, int outlineColor) {
        // outlineColor is ignored here, unlike Minecraft, which passes it on.
        if (!isEmpty()) nodes.submitItem(poseStack, stack, light, overlay);
    }
}
