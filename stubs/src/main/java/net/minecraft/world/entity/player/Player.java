// Stand-in for Minecraft's Player: a named living entity with an inventory, abilities, messages and interactions.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stat;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.jspecify.annotations.Nullable;

/**
 * A test player with a name, an inventory and abilities, whose UUID is derived from that name;
 * creative mode, block-drop prevention and extra damage immunity all read the abilities flags, and
 * each tick passes every carried stack its inventoryTick.
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    /** The merchant whose trading screen is open, if any. */
    public @Nullable AbstractVillager tradingWith;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    @Override
    protected AttributeSupplier.Builder fallbackAttributes() { return createAttributes(); }
    @Override
    protected Component getTypeName() { return Component.literal(name); }
    /** A living tick, then each carried stack's inventoryTick (the selected hotbar slot as the main hand). */
    @Override
    public void tick() {
        super.tick();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            inventory.getItem(i).inventoryTick(level(), this, i == inventory.getSelectedSlot() ? EquipmentSlot.MAINHAND : null);
        }
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public boolean isCreative() { return abilities.instabuild; }
    /**
     * Always false here, whereas in the game a player in spectator mode reports true.
     */
    @Override
    public boolean isSpectator() { return false; }
    public boolean preventsBlockDrops() { return abilities.instabuild; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    /**
     * Fixed at full strength here, unlike the game, which scales it by the attack cooldown since
     * the last swing.
     */
    public float getAttackStrengthScale(float partialTick) { return 1.0f; }
    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }
    public void awardStat(Stat<?> stat, int amount) { stats.merge(stat, amount, Integer::sum); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.getSelectedItem();
        int i = Inventory.slotOf(slot);
        return i < 0 ? ItemStack.EMPTY : inventory.getItem(i);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = getItemBySlot(slot);
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else if (Inventory.slotOf(slot) >= 0) inventory.setItem(Inventory.slotOf(slot), stack);
        onEquipItem(slot, old, stack);
    }

    /** Throws a stack out in front of the player; returns the dropped item entity. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        // throwRandomly is ignored here; in the game it sends the item off in a random direction
        // instead of along the look.
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        return item;
    }

    public void displayClientMessage(Component message, boolean overlay) { }
    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { displayClientMessage(message, overlay); }
    public void sendOverlayMessage(Component message) { displayClientMessage(message, true); }

    /** Right-click on an entity: posts PlayerInteractEvent.EntityInteract, then the entity's and the item's handling. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResult result = entity.interact(this, hand);
        if (result != InteractionResult.PASS) return result;
        ItemStack held = getItemInHand(hand);
        if (!held.isEmpty() && entity instanceof LivingEntity living) {
            return held.interactLivingEntity(this, living, hand);
        }
        return InteractionResult.PASS;
    }

    /** A melee hit with the attack damage attribute (no weapon bonuses); the held weapon's postHurtEnemy after a hit. */
    public boolean attack(Entity target) {
        if (!(level() instanceof ServerLevel level)) return false;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        ItemStack weapon = getMainHandItem();
        boolean hurt = target.hurtServer(level, damageSources().playerAttack(this), damage);
        if (hurt) setLastHurtMob(target);
        if (hurt && target instanceof LivingEntity living && !weapon.isEmpty()) weapon.getItem().postHurtEnemy(weapon, living, this);
        return hurt;
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source)
                || (abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY));
    }

    /** Dead players stay in the level until respawned. */
    @Override
    protected void onDeathRemove() { }
}
