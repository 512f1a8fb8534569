package com.fenvatia.item;

import com.fenvatia.gear.Daze;
import com.fenvatia.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * The skillet. Every hit plays a bonk at the target's head with a slightly random pitch, and may {@link
 * com.fenvatia.gear.Daze} the target for {@value #DAZE_TICKS} ticks: a {@value #DAZE_CHANCE} chance normally,
 * {@value #DAZE_CHANCE_CHARGED} on a charged swing.
 */
public class SkilletItem extends Item {
    public static final float DAZE_CHANCE = 0.25F;
    public static final float DAZE_CHANCE_CHARGED = 0.40F;
    public static final int DAZE_TICKS = 50;

    public SkilletItem(Properties properties) {
        super(properties);
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The base behaviour runs first, before the bonk and the daze roll.
        super.postHurtEnemy(stack, target, attacker);
        // The client stops here, so the sound and both random rolls happen only on the server.
        if (!(attacker.level() instanceof ServerLevel level)) {
            return;
        }
        // Bonk at the target's eye height with a slightly random pitch.
        float pitch = 0.9F + level.getRandom().nextFloat() * 0.25F;
        level.playSound(null, target.getX(), target.getEyeY(), target.getZ(),
                ModSounds.SKILLET_BONK.get(), SoundSource.PLAYERS, 1.0F, pitch);

        // Non-player attackers always count as charged.
        boolean charged = !(attacker instanceof Player p) || p.getAttackStrengthScale(0.5F) > 0.9F;
        // This is a second random draw, independent of the pitch roll, so the daze chance is 40%
        // charged and 25% otherwise.
        if (level.getRandom().nextFloat() < (charged ? DAZE_CHANCE_CHARGED : DAZE_CHANCE)) {
            // 50 ticks is 2.5 seconds at 20 ticks per second.
            Daze.apply(level, target, DAZE_TICKS);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> components, TooltipFlag tooltipFlag) {
        components.accept(Component.translatable("tooltip.fenvatia.skillet").withStyle(ChatFormatting.GRAY));
        components.accept(Component.translatable("tooltip.fenvatia.skillet.daze").withStyle(ChatFormatting.GOLD));
    }
}
