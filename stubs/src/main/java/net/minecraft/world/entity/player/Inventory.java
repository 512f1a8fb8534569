// Stand-in for Minecraft's player Inventory: 36 slots (0-8 hotbar), then 4 armor slots (feet..head), then the offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.*;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private final ItemStack[] slots = new ItemStack[41];
    private int selected;

    public Inventory(Player player) { this.player = player; Arrays.fill(slots, ItemStack.EMPTY); }
    public int getContainerSize() { return slots.length; }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { if (slot >= 0 && slot < slots.length) slots[slot] = stack; }

    /** The slot index an equipment slot is kept in. */
    public static int slotOf(EquipmentSlot slot) {
        return switch (slot) {
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            case OFFHAND -> SLOT_OFFHAND;
            default -> -1;
        };
    }

    public int getSelectedSlot() { return selected; }
    public ItemStack getSelectedItem() { return slots[selected]; }

    public ItemStack setSelectedItem(ItemStack stack) {
        ItemStack old = slots[selected];
        slots[selected] = stack;
        return old;
    }

    public boolean isEmpty() { for (ItemStack s : slots) if (!s.isEmpty()) return false; return true; }
    public int getFreeSlot() { for (int i = 0; i < INVENTORY_SIZE; i++) if (slots[i].isEmpty()) return i; return -1; }

    /**
     * Adds the stack to the main slots, topping up matching stacks first (selected slot, then in order) and then
     * using empty slots. What fits is taken from {@code stack}; false if anything is left over.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.isStackable()) {
            // The offhand is topped up only after all main slots, unlike Minecraft, which tries
            // the selected slot, then the offhand, then the main slots.
            topUp(selected, stack);
            for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) topUp(i, stack);
            topUp(SLOT_OFFHAND, stack);
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            // Returns false when anything is left over, whereas Minecraft returns true once any
            // part fits and, for a player with infinite materials, empties the stack when none of
            // it fits.
            if (free < 0) return false;
            int n = Math.min(stack.getCount(), stack.getMaxStackSize());
            slots[free] = stack.copyWithCount(n);
            stack.shrink(n);
        }
        return true;
    }

    private void topUp(int slot, ItemStack stack) {
        ItemStack there = slots[slot];
        if (stack.isEmpty() || there.isEmpty() || !ItemStack.isSameItemSameComponents(there, stack)) return;
        int n = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
        if (n <= 0) return;
        there.grow(n);
        stack.shrink(n);
    }

    public ItemStack removeItem(int slot, int count) {
        ItemStack s = getItem(slot);
        if (s.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = s.split(count);
        if (s.isEmpty()) slots[slot] = ItemStack.EMPTY;
        return taken;
    }

    public void removeItem(ItemStack stack) {
        for (int i = 0; i < slots.length; i++) if (slots[i] == stack) slots[i] = ItemStack.EMPTY;
    }

    public int countItem(Item item) {
        int n = 0;
        for (ItemStack s : slots) if (s.is(item)) n += s.getCount();
        return n;
    }

    public boolean contains(ItemStack stack) {
        for (ItemStack s : slots) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        return false;
    }

    public void clearContent() { Arrays.fill(slots, ItemStack.EMPTY); }
}
