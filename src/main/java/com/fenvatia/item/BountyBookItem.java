/*
 * Item whose use opens the bounty book screen and turns a page with a sound. It keeps no state;
 * its tooltip is one fixed gray line.
 */
package com.fenvatia.item;

import com.fenvatia.client.ClientHooks;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLEnvironment;

/** Opens the bounty book screen on the client when used. */
public class BountyBookItem extends Item {

    public BountyBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The screen opens only on a client-side level inside a client distribution, so a
        // dedicated server never calls into ClientHooks.
        if (level.isClientSide() && FMLEnvironment.getDist().isClient()) {
            ClientHooks.openBountyBook();
        }
        // The sound is played on both sides, and SUCCESS is returned on both, so using the book
        // always swings the hand.
        player.playSound(SoundEvents.BOOK_PAGE_TURN, 1.0F, 0.9F);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> out, TooltipFlag flag) {
        out.accept(Component.translatable("tooltip.fenvatia.bounty_book").withStyle(ChatFormatting.GRAY));
    }
}
