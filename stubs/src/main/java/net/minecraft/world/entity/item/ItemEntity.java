// Stand-in for Minecraft's ItemEntity: a dropped stack; once its pickup delay ends a player touching it takes it.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(level, x, y, z, stack);
        setDeltaMovement(dx, dy, dz);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    @Override
    public void tick() {
        super.tick();
        // Counts down any delay, even 32767, which Minecraft treats as never to be picked up.
        if (pickupDelay > 0) pickupDelay--;
        else if (!level().isClientSide()) {
            // No owner or target check limits who picks up, unlike Minecraft.
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                if (p.isAlive() && !p.isSpectator()) p.getInventory().add(item);
            }
        }
        if (item.isEmpty() || tickCount >= 6000) discard();
    }
}
