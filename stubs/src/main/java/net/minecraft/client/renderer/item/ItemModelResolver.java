// Stand-in for Minecraft's ItemModelResolver: fills an item render state from a stack (copied).
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class ItemModelResolver {
    public void updateForLiving(ItemStackRenderState out, ItemStack stack, @Nullable Entity entity) {
        out.stack = stack.copy();
    }

    public void updateForTopItem(ItemStackRenderState out, ItemStack stack, @Nullable Entity entity) {
        out.stack = stack.copy();
    }
}
