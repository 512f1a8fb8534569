/*
 * Turns villagers of the lawman profession into LawmanEntity, lets a deputy star swear villagers
 * in, and filters the damage lawmen deal. Conversion runs from the per-entity tick on the server
 * only. The interaction handler passes server-side work to DeputyStarItem.swearIn and cancels on
 * both sides. The damage handler reads the lawman's current target to decide which players it may
 * hurt. The three handlers share no state.
 */
package com.fenvatia.event;

import com.fenvatia.entity.LawmanEntity;
import com.fenvatia.item.DeputyStarItem;
import com.fenvatia.registry.ModEntities;
import com.fenvatia.registry.ModItems;
import com.fenvatia.registry.ModVillagers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "fenvatia")
public final class LawmanEvents {
    private LawmanEvents() {
    }

    /**
     * Once a second, an adult villager with the lawman profession is converted
     * into a lawman entity that takes office at its job site, if that lies in
     * the same dimension.
     */
    @SubscribeEvent
    static void onEntityTick(EntityTickEvent.Post event) {
        // The cheap modulo test comes first, so each villager does the full check on ticks 0, 20,
        // 40 and so on, not every tick.
        if (!(event.getEntity() instanceof Villager villager) || villager.tickCount % 20 != 0) {
            return;
        }
        // Client levels and baby villagers stop here; only an adult with the lawman profession
        // continues.
        if (!(villager.level() instanceof ServerLevel level)
                || villager.isBaby()
                || !villager.getVillagerData().profession().is(ModVillagers.LAWMAN_KEY)) {
            return;
        }

        // The job site is a GlobalPos. If it is absent or in another dimension, board is null, and
        // takeOffice receives that null.
        BlockPos board = villager.getBrain()
                .getMemory(MemoryModuleType.JOB_SITE)
                .filter(g -> g.dimension() == level.dimension())
                .map(GlobalPos::pos)
                .orElse(null);

        // Release the home, meeting point and potential job site before the swap.
        villager.releasePoi(MemoryModuleType.HOME);
        villager.releasePoi(MemoryModuleType.MEETING_POINT);
        villager.releasePoi(MemoryModuleType.POTENTIAL_JOB_SITE);
        // Sleeping is ended explicitly before the swap, after the point-of-interest releases.
        if (villager.isSleeping()) {
            villager.stopSleeping();
        }

        // The callback runs on the new entity during conversion, passing the board found above and
        // the level's random source.
        LawmanEntity lawman = villager.convertTo(
                ModEntities.LAWMAN.get(),
                ConversionParams.single(villager, false, false),
                converted -> converted.takeOffice(board, level.getRandom()));
        // convertTo can return null, and the effects play only when a lawman was actually
        // produced.
        if (lawman != null) {
            // Twelve particles appear 1.2 blocks above the feet, spread 0.35/0.5/0.35, at speed
            // zero.
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    lawman.getX(), lawman.getY() + 1.2, lawman.getZ(),
                    12, 0.35, 0.5, 0.35, 0.0);
            // A null player argument makes the sound reach every nearby player.
            level.playSound(null, lawman.blockPosition(),
                    SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.NEUTRAL, 1.0F, 1.0F);
            level.playSound(null, lawman.blockPosition(),
                    SoundEvents.VILLAGER_CELEBRATE, SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
    }

    /**
     * Right-clicking a villager with the deputy star swears it in; the
     * interaction is consumed on both client and server.
     */
    @SubscribeEvent
    static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // Any other target or item falls through to normal interaction.
        if (!(event.getTarget() instanceof Villager)
                || !event.getItemStack().is(ModItems.DEPUTY_STAR.get())) {
            return;
        }
        // swearIn runs on the server only, but cancelling on both sides keeps the villager's own
        // interaction, such as trading, from running.
        if (event.getEntity() instanceof ServerPlayer player) {
            DeputyStarItem.swearIn(player, (Villager) event.getTarget(), event.getHand());
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * Lawmen never harm villagers or iron golems, and only harm a player who
     * is their current target.
     */
    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // This is the responsible entity, so a lawman's projectiles are filtered too.
        Entity source = event.getSource().getEntity();
        if (!(source instanceof LawmanEntity lawman)) {
            return;
        }
        LivingEntity hit = event.getEntity();
        boolean friendly = hit instanceof AbstractVillager
                || hit instanceof IronGolem;
        // With no target, getTarget is null and every player counts as a bystander.
        boolean bystander = hit instanceof Player
                && lawman.getTarget() != hit;
        // Hits on any other entity go ahead unchanged.
        if (friendly || bystander) {
            event.setCanceled(true);
        }
    }
}
