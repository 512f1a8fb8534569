package com.fenvatia.item;

import com.fenvatia.FenvaTia;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * The pot poncho: chest-slot armor worth 5 points, repaired with wool. Its deny values,
 * {@value #DENY_PROJECTILE} for projectiles and {@value #DENY_OTHER} for everything else, are shown in the
 * tooltip as percentages.
 */
public class PotPonchoItem extends Item {
    /**
     * The fields are durability 15, 5 defense for the chest slot, enchantability 12, zero
     * toughness and zero knockback resistance. Wool repairs it. The chest slot multiplies the
     * durability by 16, giving 240 uses.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(
            15, Map.of(ArmorType.CHESTPLATE, 5), 12,
            SoundEvents.ARMOR_EQUIP_LEATHER, 0.0F, 0.0F,
            ItemTags.WOOL,
            ResourceKey.create(EquipmentAssets.ROOT_ID, FenvaTia.id("pot_poncho")));

    /** Deny value for projectiles. */
    public static final float DENY_PROJECTILE = 0.25F;
    /** Deny value for every other source. */
    public static final float DENY_OTHER = 0.10F;

    public PotPonchoItem(Properties properties) {
        super(properties.humanoidArmor(MATERIAL, ArmorType.CHESTPLATE));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> components, TooltipFlag tooltipFlag) {
        components.accept(Component.translatable("tooltip.fenvatia.pot_poncho").withStyle(ChatFormatting.GRAY));
        // The projectile percentage comes first and the other percentage second. 0.25 shows as 25
        // and 0.10 as 10; rounding absorbs the float error in 0.10 × 100.
        components.accept(Component
                .translatable("tooltip.fenvatia.pot_poncho.deny",
                        Math.round(DENY_PROJECTILE * 100), Math.round(DENY_OTHER * 100))
                .withStyle(ChatFormatting.GOLD));
    }
}
