// Stand-in for GeckoLib's GeoRenderProvider: hands out an item's GeckoLib renderers.
package com.geckolib.animatable.client;

import com.geckolib.renderer.GeoArmorRenderer;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public interface GeoRenderProvider {
    GeoRenderProvider DEFAULT = new GeoRenderProvider() {};

    default @Nullable GeoArmorRenderer<?, ?> getGeoArmorRenderer(ItemStack stack, EquipmentSlot slot) { return null; }
}
