// Stand-in for Minecraft's Item: a registered item kind with default components and the hooks the game calls.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/**
 * An item kind whose properties are frozen into an immutable component map at construction, along
 * with an equipment slot, an armor value and a weapon flag; items made for blocks are looked up
 * through BY_BLOCK, and most hooks return a neutral result unless overridden.
 */
public class Item implements ItemLike {
    static final Map<ItemLike, Item> BY_BLOCK = new IdentityHashMap<>();

    public final Map<DataComponentType<?>, Object> components;
    public final @Nullable ResourceKey<Item> id;
    public final @Nullable EquipmentSlot equipSlot;
    public final int armor;
    public final boolean weapon;
    private final boolean blockDescriptionPrefix;

    public Item(Properties properties) {
        this.components = Map.copyOf(properties.components);
        this.id = properties.id;
        this.equipSlot = properties.equipSlot;
        this.armor = properties.armor;
        this.weapon = properties.weapon;
        this.blockDescriptionPrefix = properties.blockDescriptionPrefix;
    }

    public static Item byBlock(ItemLike block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    @Override
    public Item asItem() { return this; }

    public Identifier key() {
        Identifier k = BuiltInRegistries.ITEM.getKey(this);
        return k != null ? k : id != null ? id.location() : Identifier.withDefaultNamespace("unregistered");
    }

    public String getDescriptionId() { return key().toLanguageKey(blockDescriptionPrefix ? "block" : "item"); }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    public int getDefaultMaxStackSize() { return (Integer) components.getOrDefault(DataComponents.MAX_STACK_SIZE, 64); }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, @Nullable EquipmentSlot slot) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity user) { return 0; }

    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingUseDuration) {
        return false;
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) { return stack; }

    /** Weapons lose one durability per hit. */
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (weapon) stack.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
    }

    public boolean isFoil(ItemStack stack) { return false; }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return !oldStack.equals(newStack);
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> out, TooltipFlag flag) {
    }

    @Override
    public String toString() { return key().toString(); }

    /** What tooltips are built against. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        @Nullable ResourceKey<Item> id;
        @Nullable EquipmentSlot equipSlot;
        int armor;
        boolean weapon;
        public @Nullable EntityType<?> spawnEgg;

        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, 64);
            components.put(DataComponents.RARITY, Rarity.COMMON);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }

        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties rarity(Rarity rarity) { return component(DataComponents.RARITY, rarity); }

        public boolean blockDescriptionPrefix;

        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public @Nullable ResourceKey<Item> id() { return id; }

        public Properties spawnEgg(EntityType<?> type) {
            this.spawnEgg = type;
            return this;
        }

        /**
         * attackDamage and attackSpeed are ignored here; in the game a sword also gets attribute
         * modifiers for its damage and speed.
         */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            this.weapon = true;
            return durability(material.durability());
        }

        /**
         * Armor is a plain field here; in the game the defense becomes an armor attribute modifier
         * and the item gets an equippable component.
         */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            this.equipSlot = type.getSlot();
            this.armor = material.defense().getOrDefault(type, 0);
            return durability(type.getDurability(material.durability()));
        }

        public static ResourceKey<Item> key(Identifier id) { return ResourceKey.create(Registries.ITEM, id); }
    }
}
