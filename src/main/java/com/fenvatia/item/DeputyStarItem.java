package com.fenvatia.item;

import com.fenvatia.advancement.Achievements;
import com.fenvatia.entity.LawmanEntity;
import com.fenvatia.law.LawService;
import com.fenvatia.law.LawmanData;
import com.fenvatia.law.Rank;
import com.fenvatia.registry.ModEntities;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * The deputy star. Used on a villager, it swears them in: the villager is converted in place into a Lawman sworn
 * to the player, the star is spent unless in creative, and the swearing-in is marked with particles, two sounds,
 * the deputize advancement and an overlay message. Requires sheriff rank or higher and not being wanted; babies
 * can't be sworn in.
 */
public class DeputyStarItem extends Item {
    public DeputyStarItem(Properties properties) {
        super(properties);
    }

    /**
     * Swear {@code villager} in as {@code player}'s lawman. Always returns {@code true} so the interaction is
     * consumed, whether or not the swearing-in happened.
     */
    public static boolean swearIn(ServerPlayer player, Villager villager, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        ServerLevel level = player.level();

        // The baby check runs before the rank check, so a baby is refused without the villager's
        // "no" sound, and the rank is never read.
        if (villager.isBaby()) {
            player.sendOverlayMessage(Component.translatable("message.fenvatia.star.too_young").withColor(0xC8553D));
            return true;
        }
        LawmanData law = LawService.data(player);
        // This compares by enum declaration order, so every rank declared before SHERIFF is
        // refused and reordering Rank changes who may swear in. Being wanted refuses at any rank.
        if (law.isWanted() || law.rank().ordinal() < Rank.SHERIFF.ordinal()) {
            player.sendOverlayMessage(Component.translatable("message.fenvatia.star.need_rank").withColor(0xC8553D));
            villager.playSound(SoundEvents.VILLAGER_NO, 1.0F, 1.0F);
            return true;
        }

        // Release the villager's POI claims, then convert them in place into a Lawman sworn to this player.
        villager.releasePoi(MemoryModuleType.HOME);
        villager.releasePoi(MemoryModuleType.JOB_SITE);
        villager.releasePoi(MemoryModuleType.POTENTIAL_JOB_SITE);
        villager.releasePoi(MemoryModuleType.MEETING_POINT);
        if (villager.isSleeping()) {
            villager.stopSleeping();
        }
        // A null result means no conversion happened.
        LawmanEntity deputy = villager.convertTo(ModEntities.LAWMAN.get(), ConversionParams.single(villager, false, false),
                mob -> mob.swearIn(player, level.getRandom()));
        if (deputy == null) {
            return true; // conversion vetoed; nothing spent
        }

        // Players with instabuild, i.e. creative mode, keep the star.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        // 14 particles, 1.2 blocks above the deputy's feet, spread 0.35 sideways and 0.5
        // vertically, with zero speed.
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, deputy.getX(), deputy.getY() + 1.2, deputy.getZ(),
                14, 0.35, 0.5, 0.35, 0.0);
        level.playSound(null, deputy.blockPosition(), SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.NEUTRAL, 1.0F, 1.2F);
        level.playSound(null, deputy.blockPosition(), SoundEvents.VILLAGER_CELEBRATE, SoundSource.NEUTRAL, 1.0F, 1.0F);
        Achievements.grant(player, "deputize");
        // Success uses a different color from the refusal messages, which share one.
        player.sendOverlayMessage(Component.translatable("message.fenvatia.star.sworn").withColor(0xF2C14E));
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> components, TooltipFlag tooltipFlag) {
        components.accept(Component.translatable("tooltip.fenvatia.deputy_star").withStyle(ChatFormatting.GRAY));
        components.accept(Component.translatable("tooltip.fenvatia.deputy_star.orders").withStyle(ChatFormatting.DARK_GRAY));
    }
}
