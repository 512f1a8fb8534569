// Stand-in for Minecraft's ItemStack: an item, a count and a map of data components (copied from the item's defaults).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/**
 * A stack holding an item, a count and its own mutable copy of the item's default components; it
 * reads as empty when it has no item, holds air or has a count of zero or less, and copies, splits
 * and the codec all work on that component map.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** {id, count, components: {id: value}}; only components that differ from the item's defaults are written. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            Map<String, T> map = new LinkedHashMap<>();
            if (stack.isEmpty()) return DataResult.success(ops.createMap(map));
            map.put("id", ops.createString(stack.getItem().key().toString()));
            map.put("count", ops.createInt(stack.getCount()));
            Map<String, T> comps = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) {
                Codec codec = e.getKey().codec();
                Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
                // Components removed from the defaults are not written here, whereas the game
                // records such removals as keys prefixed with an exclamation mark.
                if (codec == null || id == null || e.getValue().equals(stack.getItem().components.get(e.getKey()))) continue;
                DataResult<T> r = codec.encodeStart(ops, e.getValue());
                if (r.isError()) return r;
                comps.put(id.toString(), r.getOrThrow());
            }
            if (!comps.isEmpty()) map.put("components", ops.createMap(comps));
            return DataResult.success(ops.createMap(map));
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                if (!map.containsKey("id")) return DataResult.success(EMPTY);
                String idText = ops.getStringValue(map.get("id")).orElse("minecraft:air");
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(idText));
                if (item == null) return DataResult.error(() -> "Unknown item " + idText);
                int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).orElse(1).intValue() : 1;
                ItemStack stack = new ItemStack(item, count);
                if (map.containsKey("components")) {
                    Map<String, T> comps = ops.getMap(map.get("components")).orElse(Map.of());
                    for (Map.Entry<String, T> e : comps.entrySet()) {
                        DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(e.getKey()));
                        if (type == null || type.codec() == null) continue;
                        DataResult<?> r = type.codec().parse(ops, e.getValue());
                        if (r.isError()) return (DataResult<ItemStack>) r;
                        stack.components.put(type, r.getOrThrow());
                    }
                }
                return DataResult.success(stack);
            });
        }
    };
    /**
     * Here this is the same codec as the optional one, so empty stacks encode and decode; in the
     * game CODEC rejects an empty stack.
     */
    public static final Codec<ItemStack> CODEC = OPTIONAL_CODEC;

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>(this.item == null ? Map.of() : this.item.components);
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public ItemStack split(int n) {
        int take = Math.min(n, getCount());
        ItemStack out = copyWithCount(take);
        shrink(take);
        return out;
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack out = new ItemStack(item, n);
        out.components.clear();
        out.components.putAll(components);
        return out;
    }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return tag.contains(getItem().key()); }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    // Data components

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public <T> @Nullable T update(DataComponentType<T> type, T fallback, java.util.function.UnaryOperator<T> f) {
        return set(type, f.apply(getOrDefault(type, fallback)));
    }

    // Stack size and durability

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamageableItem(); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, Math.max(0, getMaxDamage()));
    }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, damage)); }

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE);
    }

    /** Adds damage; at max damage one item of the stack breaks. Creative players take no wear. */
    public void hurtAndBreak(int amount, @Nullable LivingEntity user, Consumer<Item> onBreak) {
        if (!isDamageableItem() || amount <= 0 || user instanceof Player p && p.getAbilities().instabuild) return;
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            setDamageValue(0);
            onBreak.accept(broken);
        } else {
            setDamageValue(damage);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity user, EquipmentSlot slot) {
        // The slot is ignored here; in the game it picks the slot whose break effect is shown when
        // the item breaks.
        hurtAndBreak(amount, user, i -> { });
    }

    public void hurtAndBreak(int amount, LivingEntity user, InteractionHand hand) {
        hurtAndBreak(amount, user, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    // Names

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    // Calls through to the item

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public void inventoryTick(Level level, Entity owner, @Nullable EquipmentSlot slot) {
        if (!isEmpty() && level instanceof ServerLevel server) getItem().inventoryTick(this, server, owner, slot);
    }

    public int getUseDuration(LivingEntity user) { return getItem().getUseDuration(this, user); }

    public void onUseTick(Level level, LivingEntity user, int remaining) {
        getItem().onUseTick(level, user, this, remaining);
    }

    public boolean releaseUsing(Level level, LivingEntity user, int remaining) {
        return getItem().releaseUsing(this, level, user, remaining);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity user) {
        return getItem().finishUsingItem(this, level, user);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
