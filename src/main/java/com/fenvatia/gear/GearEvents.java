/*
 * Registers server and shared event handlers for worn gear and the daze stun. Each server level
 * tick drives Daze.tick. Incoming damage is cancelled outright when a dazed entity strikes
 * directly, or when a chest-worn pot poncho wins a random roll, which then plays a clank, sparks
 * and an overlay line. For hat wearers, onShot advances the FOCUS attachment after each gun shot,
 * and onCompose reads the same attachment to weaken spread and camera recoil on later shots.
 * giveHatOnce is a separate helper guarded by a per-player flag.
 */
package com.fenvatia.gear;

import com.fenvatia.item.PotPonchoItem;
import com.fenvatia.registry.ModAttachments;
import com.fenvatia.registry.ModItems;
import com.fenvatia.registry.ModSounds;

import io.redspace.irons_artifice.api.ComposeShotEvent;
import io.redspace.irons_artifice.api.GunShootEvent;
import io.redspace.irons_artifice.damage.DamageSources;
import io.redspace.irons_artifice.data.ShotComponents;
import io.redspace.irons_artifice.data.ValueModifier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** Wires stranger's-hat stacks (22% less spread & camera recoil per active stack) and pot-poncho blocks. */
@EventBusSubscriber(modid = "fenvatia")
public final class GearEvents {

    private GearEvents() {}

    /** Tick the daze registry for each server level. */
    @SubscribeEvent
    static void onLevelTick(LevelTickEvent.Post event) {
        // Client level ticks are skipped, so the daze registry only counts down on server levels.
        if (event.getLevel() instanceof ServerLevel level) Daze.tick(level);
    }

    /** A dazed attacker's attack is cancelled before it can deal anything. */
    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();
        // Only direct hits (attacker is the direct source); projectiles still land.
        if (source.getEntity() != null && source.getEntity() == source.getDirectEntity()
                && Daze.isDazed(source.getEntity())) {
            // Returning here skips the poncho roll, so a dazed attacker's swing never clanks. For
            // an arrow or bullet the direct entity is the projectile, not the shooter, so those
            // hits fall through.
            event.setCanceled(true);
            return;
        }

        // The roll, sound and particles all need a ServerLevel; on the client the handler stops
        // here.
        if (!(victim.level() instanceof ServerLevel level)) return;
        // The poncho only rolls against attacks that have an attacker and don't bypass armor.
        if (source.getEntity() == null || source.is(DamageTypeTags.BYPASSES_ARMOR)) return;
        // Only the chest slot counts, so a poncho held in hand or carried in the inventory never
        // blocks.
        if (!victim.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.POT_PONCHO.get())) return;

        // The gun library's bullet damage type is grouped with vanilla projectiles, so bullets use
        // the projectile chance.
        boolean shot = source.is(DamageTypeTags.IS_PROJECTILE) || source.is(DamageSources.BULLET_DAMAGE_TYPE);
        // nextFloat is in [0, 1), so a chance of c blocks about c of hits; if the constant were
        // 0.3, rolls from 0.0 to just under 0.3 block and every roll above that lets the damage
        // through.
        if (level.getRandom().nextFloat() >= (shot ? PotPonchoItem.DENY_PROJECTILE : PotPonchoItem.DENY_OTHER)) return;

        // Cancelling drops the whole hit, not just part of it.
        event.setCanceled(true);
        // The effects sit 62% up the bounding box, which for a 1.8-tall player is about 1.12 above
        // the feet.
        double y = victim.getY() + victim.getBbHeight() * 0.62;
        // The null player means every nearby client hears it, the victim included, with pitch
        // drawn between 0.9 and 1.15.
        level.playSound(null, victim.getX(), y, victim.getZ(), ModSounds.PONCHO_CLANK.get(),
                SoundSource.PLAYERS, 1f, 0.9f + level.getRandom().nextFloat() * 0.25f);
        level.sendParticles(ParticleTypes.CRIT, victim.getX(), y, victim.getZ(), 10, 0.2, 0.15, 0.2, 0.35);
        if (victim instanceof ServerPlayer sp) {
            sp.sendOverlayMessage(Component.translatable("message.fenvatia.pot_poncho.clank").withColor(0xD8C9A0));
        }
    }

    private static boolean wearsHat(LivingEntity entity) {
        return entity.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.STRANGERS_HAT.get());
    }

    @SubscribeEvent
    static void onShot(GunShootEvent.Post event) {
        // Non-player shooters and players without the hat build no focus.
        if (!(event.getEntity() instanceof ServerPlayer sp) || !wearsHat(sp)) return;

        // If this shot falls within 30 ticks of the last one, stacks grow by one up to 4;
        // otherwise they reset to 1. Shots at ticks 100, 120 and 140 give 1, 2 and 3, and a shot
        // at 200 resets to 1.
        Focus f = sp.getData(ModAttachments.FOCUS).afterShot(sp.level().getGameTime());
        sp.setData(ModAttachments.FOCUS, f);

        StringBuilder bar = new StringBuilder();
        // One cell per possible stack: with 2 stacks the bar reads ■■□□.
        for (int i = 0; i < Focus.MAX; i++) bar.append(i < f.stacks() ? '■' : '□');
        sp.sendOverlayMessage(Component.translatable("message.fenvatia.strangers_hat.steady", bar.toString())
                .withColor(f.stacks() >= Focus.MAX ? 0xF2C14E : 0xD8C9A0));
    }

    @SubscribeEvent
    static void onCompose(ComposeShotEvent event) {
        if (!(event.getEntity() instanceof Player shooter) || !wearsHat(shooter)) return;
        // active gives 0 once the last shot is more than 30 ticks old, so a paused shooter loses
        // the bonus without any reset write.
        int stacks = shooter.getData(ModAttachments.FOCUS).active(shooter.level().getGameTime());
        if (stacks <= 0) return;

        // The amount is negative, 0.22 per active stack: 1 stack gives -0.22 and 4 give -0.88. How
        // MULTIPLY_TOTAL applies it is up to the shot library.
        double steady = -Focus.PER_STACK * stacks;
        event.getShotProfile().modifyValue(ShotComponents.SPREAD,
                new ValueModifier(steady, ValueModifier.Operation.MULTIPLY_TOTAL, ValueModifier.Type.HARMFUL));
        event.getShotProfile().modifyValue(ShotComponents.CAMERA_RECOIL_MULTIPLIER,
                new ValueModifier(steady, ValueModifier.Operation.MULTIPLY_TOTAL, ValueModifier.Type.HARMFUL));
    }

    /** Gives one stranger's hat, once ever per player. */
    public static void giveHatOnce(ServerPlayer player) {
        if (player.getData(ModAttachments.HAT_GIVEN)) return;
        // The flag is set before the item is built, so later calls return at once even if this one
        // is interrupted.
        player.setData(ModAttachments.HAT_GIVEN, true);
        ItemStack hat = new ItemStack(ModItems.STRANGERS_HAT.get());
        // With a full inventory the hat is dropped into the world near the player instead of being
        // lost.
        if (!player.getInventory().add(hat)) player.drop(hat, false);
        player.sendSystemMessage(Component.translatable("message.fenvatia.strangers_hat.given")
                .withStyle(ChatFormatting.GOLD));
        player.level().playSound(null, player.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                SoundSource.PLAYERS, 0.6f, 1f);
    }
}
