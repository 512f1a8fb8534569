package com.fenvatia.item;

import com.fenvatia.entity.LassoLoopEntity;
import com.fenvatia.lasso.LassoService;
import com.fenvatia.registry.ModComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * The lasso. Hold it to <em>charge</em> a throw, then release to throw a {@link LassoLoopEntity}; the throw gets
 * faster the longer it was charged, up to {@link #FULL_TWIRL} ticks. With a mob caught:
 * <ul>
 *   <li><b>Use</b> yanks the caught mob.</li>
 *   <li><b>Sneak-use</b> lets it go.</li>
 *   <li><b>Use on a fence</b> ties the lasso off there.</li>
 * </ul>
 * While the lasso is held and the player has one active, the stack carries {@link ModComponents#LASSO_OUT}.
 */
public class LassoItem extends Item {
    /** Ticks of charge before a throw is allowed (a quick tap does nothing). */
    public static final int MIN_TWIRL = 6;
    /** Ticks of charge for a full-power throw. */
    public static final int FULL_TWIRL = 22;

    public LassoItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server can ask LassoService. The client goes by LASSO_OUT, which inventoryTick
        // sets on the server stack.
        if (player instanceof ServerPlayer sp) {
            Mob caught = LassoService.caught(sp);
            if (caught != null) {
                // Sneaking is the secondary use. Both branches return before startUsingItem, so
                // having a mob caught never starts a charge.
                if (sp.isSecondaryUseActive()) {
                    LassoService.release(caught, LassoService.Release.LET_GO); // let them go
                } else {
                    LassoService.yank(sp, caught);                              // haul them in
                }
                return InteractionResult.SUCCESS;
            }
            // A loop is already out with nothing caught: don't start another throw.
            if (LassoService.loop(sp) != null) {
                return InteractionResult.FAIL;
            }
        } else if (stack.has(ModComponents.LASSO_OUT.get())) {
            return InteractionResult.SUCCESS; // client: a lasso is out, so don't start charging
        }
        // CONSUME holds the use so onUseTick and releaseUsing get the charge time.
        player.startUsingItem(hand); // start charging the throw
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        BlockPos pos = context.getClickedPos();
        // A missing player or a non-fence block passes, so the click falls through to use().
        if (player == null || !context.getLevel().getBlockState(pos).is(BlockTags.FENCES)) {
            return InteractionResult.PASS;
        }
        if (player instanceof ServerPlayer sp) {
            return LassoService.tieOff(sp, pos, context.getHand()) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        // The client predicts from LASSO_OUT alone. The server's tieOff result decides.
        return context.getItemInHand().has(ModComponents.LASSO_OUT.get()) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // Charge is measured as this value minus the remaining duration, so onUseTick and
        // releaseUsing need the same value. 72000 ticks is one hour at 20 ticks per second.
        return 72000; // charge until released
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        // Charging: on the server, play a swish every 7 ticks, louder and higher as the charge builds.
        int charged = this.getUseDuration(stack, entity) - remainingUseDuration;
        // A swish plays at charge ticks 3, 10, 17, 24 and so on. At tick 10, power is 10/22 ≈
        // 0.45, giving volume ≈ 0.46 and pitch ≈ 0.86. From tick 22 on, volume is 0.6 and pitch is
        // 1.05.
        if (!level.isClientSide() && charged % 7 == 3) {
            float power = Math.min(1.0F, charged / (float) FULL_TWIRL);
            level.playSound(null, entity.getX(), entity.getY() + 1.8, entity.getZ(),
                    SoundEvents.PLAYER_ATTACK_NODAMAGE, SoundSource.PLAYERS, 0.35F + 0.25F * power, 0.7F + 0.35F * power);
        }
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingUseDuration) {
        int charged = this.getUseDuration(stack, entity) - remainingUseDuration;
        // Releasing under 6 ticks throws nothing and costs no durability. Only players throw.
        if (charged < MIN_TWIRL || !(entity instanceof Player player)) {
            return false;
        }
        if (level instanceof ServerLevel server && player instanceof ServerPlayer sp) {
            // The lower clamp applies to short charges: at MIN_TWIRL, 6/22 ≈ 0.27 becomes 0.35.
            // Speed is 0.85 + 0.95 × power, so about 1.18 at minimum and 1.8 from 22 ticks on. The
            // inaccuracy is 1.2.
            float power = Mth.clamp(charged / (float) FULL_TWIRL, 0.35F, 1.0F);
            InteractionHand hand = player.getUsedItemHand();
            LassoLoopEntity loop = new LassoLoopEntity(server, player, hand);
            // aimed slightly upward; speed scales with charge
            loop.shootFromRotation(player, player.getXRot() - 4.0F, player.getYRot(), 0.0F, 0.85F + 0.95F * power, 1.2F);
            server.addFreshEntity(loop);
            // Once the loop is tracked, use() refuses another throw while it is out with nothing
            // caught.
            LassoService.trackLoop(sp, loop);

            stack.hurtAndBreak(1, player, hand); // one durability per throw
            server.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.FISHING_BOBBER_THROW,
                    SoundSource.PLAYERS, 0.8F, 0.55F);
            server.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.PLAYERS, 0.5F, 1.4F);
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        // This returns true on both sides once the minimum charge is reached, even though only the
        // server spawns the loop.
        return true;
    }

    /**
     * Keep {@link ModComponents#LASSO_OUT} set exactly while this stack is in hand and the player has an active
     * lasso.
     */
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, @Nullable EquipmentSlot slot) {
        if (!(owner instanceof ServerPlayer player)) {
            return;
        }
        // This is an identity check, so only this exact stack in either hand counts. Another lasso
        // stack in the other hand, or this one in the hotbar, does not.
        boolean held = player.getMainHandItem() == stack || player.getOffhandItem() == stack;
        boolean out = held && LassoService.hasActive(player);
        // The component is written only when its value changes, so an unchanged tick leaves the
        // stack alone.
        if (out != stack.has(ModComponents.LASSO_OUT.get())) {
            if (out) {
                stack.set(ModComponents.LASSO_OUT.get(), Unit.INSTANCE);
            } else {
                stack.remove(ModComponents.LASSO_OUT.get());
            }
        }
    }

    /** Don't replay the equip animation when only the stack's components change. */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !oldStack.is(newStack.getItem());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> components, TooltipFlag tooltipFlag) {
        components.accept(Component.translatable("tooltip.fenvatia.lasso.throw").withStyle(ChatFormatting.GRAY));
        components.accept(Component.translatable("tooltip.fenvatia.lasso.held").withStyle(ChatFormatting.GRAY));
        components.accept(Component.translatable("tooltip.fenvatia.lasso.outlaw").withStyle(ChatFormatting.GOLD));
    }
}
