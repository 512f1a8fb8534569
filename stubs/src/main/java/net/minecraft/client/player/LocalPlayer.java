// Stand-in for Minecraft's LocalPlayer: the client's own player; made from the server's player it shares that
// player's UUID, name, position, attachments and inventory, as if synced.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;

import org.jspecify.annotations.Nullable;

public class LocalPlayer extends AbstractClientPlayer {
    private final @Nullable Player source;

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
        source = null;
    }

    public LocalPlayer(ClientLevel level, Player source) {
        super(level, source.getPlainTextName());
        this.source = source;
        setUUID(source.getUUID());
        syncPosition();
    }

    /** Copies the source player's position and rotation. */
    public void syncPosition() {
        if (source == null) return;
        setPos(source.getX(), source.getY(), source.getZ());
        setYRot(source.getYRot());
        setXRot(source.getXRot());
    }

    /** The client's tick of its own player: follows the source and runs the item in use. */
    public void clientTick() {
        syncPosition();
        updateUsingItem();
    }

    @Override
    public <T> T getData(AttachmentType<T> type) { return source != null ? source.getData(type) : super.getData(type); }

    @Override
    public boolean hasData(AttachmentType<?> type) { return source != null ? source.hasData(type) : super.hasData(type); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return source != null ? source.getItemBySlot(slot) : super.getItemBySlot(slot); }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (source != null) source.setItemSlot(slot, stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    public Inventory getInventory() { return source != null ? source.getInventory() : super.getInventory(); }
}
