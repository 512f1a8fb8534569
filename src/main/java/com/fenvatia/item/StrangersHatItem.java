/*
 * Registers the hat as helmet armor through its own material, and the constructor fills the
 * inherited render-provider slot with a GeckoLib provider. That provider builds one armor renderer
 * on first request and hands the same instance back for every stack and slot. The tooltip takes
 * its focus figures from the Focus constants, so it follows any change made there.
 */
package com.fenvatia.item;

import com.fenvatia.FenvaTia;
import com.fenvatia.gear.Focus;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.renderer.GeoArmorRenderer;
import com.google.common.base.Suppliers;

import io.redspace.irons_artifice.client.armor.GenericArmorModel;
import io.redspace.irons_artifice.item.BaseGeoItem;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * The Stranger's hat: a helmet worth 3 armor, repaired with leather, rendered through GeckoLib with the
 * {@code strangers_hat} model instead of a vanilla equipment asset.
 */
public class StrangersHatItem extends BaseGeoItem {
    /**
     * Arguments in order: durability 37, defense per armor type, enchantability 15, equip sound,
     * toughness 1.0, knockback resistance 0.0, repair tag and equipment asset key.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(
            37, Map.of(ArmorType.HELMET, 3), 15,
            SoundEvents.ARMOR_EQUIP_LEATHER, 1.0F, 0.0F,
            ItemTags.REPAIRS_LEATHER_ARMOR,
            ResourceKey.create(EquipmentAssets.ROOT_ID, FenvaTia.id("empty")));

    public StrangersHatItem(Properties properties) {
        super(properties.humanoidArmor(MATERIAL, ArmorType.HELMET));
        geoRenderProvider.setValue(new GeoRenderProvider() {
            // Suppliers.memoize defers building the model and renderer until the first get, then
            // caches that one instance, so creating the item never constructs a renderer.
            private final Supplier<GeoArmorRenderer<?, ?>> renderer = Suppliers.memoize(
                    () -> new GeoArmorRenderer<>(new GenericArmorModel("fenvatia", "strangers_hat")));

            @Override
            public GeoArmorRenderer<?, ?> getGeoArmorRenderer(ItemStack itemStack, EquipmentSlot equipmentSlot) {
                // Stack and slot are ignored; every call returns the single cached renderer.
                return this.renderer.get();
            }
        });
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> components, TooltipFlag tooltipFlag) {
        // Math.round turns each float product into an int argument, so float error in the
        // multiplication never reaches the shown percentage.
        components.accept(Component.translatable("tooltip.fenvatia.strangers_hat").withStyle(ChatFormatting.GRAY));
        // Percentages from Focus: 22 per stack and 88 at the cap.
        components.accept(Component.translatable("tooltip.fenvatia.strangers_hat.focus",
                        Math.round(Focus.PER_STACK * 100), Math.round(Focus.MAX * Focus.PER_STACK * 100))
                .withStyle(ChatFormatting.GOLD));
    }
}
