// Stand-in for Minecraft's ThrowableItemProjectile: a throwable carrying the item stack it looks like.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.network.syncher.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;

/**
 * A throwable that keeps a one-item copy of its stack in synced data and shows the subclass's
 * default item while that is empty.
 */
public abstract class ThrowableItemProjectile extends ThrowableProjectile {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK =
            SynchedEntityData.defineId(ThrowableItemProjectile.class, EntityDataSerializers.ITEM_STACK);

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z,
            Level level, ItemStack stack) { super(type, x, y, z, level); setItem(stack); }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level,
            ItemStack stack) { super(type, owner, level); setItem(stack); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM_STACK, ItemStack.EMPTY);
    }

    protected abstract Item getDefaultItem();

    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM_STACK, stack.copyWithCount(1)); }

    public ItemStack getItem() {
        ItemStack s = entityData.get(DATA_ITEM_STACK);
        return s.isEmpty() ? new ItemStack(getDefaultItem()) : s;
    }
}
