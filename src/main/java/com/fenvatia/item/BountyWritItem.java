/*
 * Item that stores a whole bounty task in its stack as WritData and reads it back for the name,
 * the glint, the tooltip and the use action. Right-click reports the trail's direction and
 * distance, while a shift-click twice within 60 ticks tears the writ. Once a second, inventoryTick
 * advances outlaw writs held by their owner. Fugitive writs fail when their posting lapses and
 * otherwise keep a coarse hint on the fugitive's position. Other outlaw writs hand off to
 * OutlawSpawner until the outlaw is out, then keep the hint on it.
 */
package com.fenvatia.item;

import com.fenvatia.Currency;
import com.fenvatia.DoaConfig;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.bounty.WritData;
import com.fenvatia.entity.OutlawSpawner;
import com.fenvatia.law.FugitiveService;
import com.fenvatia.law.Rank;
import com.fenvatia.registry.ModItems;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * The bounty writ: the whole task rides in the stack as WritData.
 * Varmint writs count kills; outlaw writs carry a trail hint that OutlawSpawner uses to bring the
 * outlaw out, after which the hint follows the outlaw's position. Fugitive writs track a player.
 * Using the writ reports the direction and distance of the trail.
 */
public class BountyWritItem extends Item {

    public BountyWritItem(Properties properties) {
        super(properties);
    }

    /**
     * This key lives in the player's persistent data, not in the stack, so the armed time is
     * shared by every writ that player holds.
     */
    private static final String TEAR_KEY = "fenvatia_tear";

    /** A fresh writ for the given bounty, owned by the player. */
    public static ItemStack create(Bounty bounty, ServerPlayer owner,
                                   @Nullable GlobalPos camp, @Nullable GlobalPos hint) {
        // A null camp or hint becomes an empty Optional. The writ starts ACTIVE with a zero count,
        // and applyTo writes all of it into the stack.
        ItemStack stack = new ItemStack(ModItems.BOUNTY_WRIT.get());
        WritData data = new WritData(bounty, owner.getUUID(), owner.getPlainTextName(), 0,
                WritData.Status.ACTIVE, Optional.ofNullable(camp), Optional.ofNullable(hint),
                false, Optional.empty());
        data.applyTo(stack);
        return stack;
    }

    @Override
    public Component getName(ItemStack stack) {
        WritData data = WritData.get(stack);
        // A stack with no WritData keeps the item's default name.
        if (data == null) return super.getName(stack);
        Bounty b = data.bounty();
        return Component.translatable(b.isOutlaw()
                ? "item.fenvatia.bounty_writ.outlaw" : "item.fenvatia.bounty_writ.varmint", b.targetName());
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        WritData data = WritData.get(stack);
        // Only a ready writ shows the enchantment glint.
        return data != null && data.isReady();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> out, TooltipFlag flag) {
        WritData data = WritData.get(stack);
        if (data == null) {
            out.accept(Component.translatable("tooltip.fenvatia.writ.blank").withStyle(ChatFormatting.GRAY));
            return;
        }
        Bounty b = data.bounty();
        Rank need = b.requiredRank();

        out.accept(Component.translatable("tooltip.fenvatia.writ.tier", stars(b.tier())).withColor(need.color()));
        if (b.isFugitive()) {
            out.accept(Component.translatable("tooltip.fenvatia.writ.dead_only").withColor(0xC8553D));
        } else if (b.isOutlaw()) {
            out.accept(Component.translatable("tooltip.fenvatia.writ.dead_or_alive").withColor(0xC8553D));
            if (b.trait() != OutlawTrait.NONE) {
                out.accept(Component.empty()
                        .append(b.trait().title().copy().withColor(b.trait().color))
                        .append(Component.literal(": ").withStyle(ChatFormatting.DARK_GRAY))
                        .append(b.trait().description().copy().withStyle(ChatFormatting.GRAY)));
            }
        } else {
            out.accept(Component.translatable("tooltip.fenvatia.writ.progress",
                    data.progress(), b.count()).withColor(data.progress() >= b.count() ? 0x7CE38B : 0xD8C9A8));
        }
        // The shown reward is scaled by the config multiplier and rounded, with a floor of 1. For
        // example, 10 × 0.04 = 0.4, which rounds to 0 and is shown as 1.
        out.accept(Component.translatable("tooltip.fenvatia.writ.reward",
                Math.max(1, (int) Math.round(b.reward() * DoaConfig.d(DoaConfig.REWARD_MULTIPLIER))),
                b.rep(), Currency.name()).withColor(0x7CE38B));
        out.accept(Component.translatable("tooltip.fenvatia.writ.owner", data.ownerName())
                .withStyle(ChatFormatting.DARK_GRAY));

        // The status lines are checked in order: failed wins over ready, and the hunt hints appear
        // only for an unfinished outlaw writ.
        if (data.isFailed()) {
            out.accept(Component.translatable("tooltip.fenvatia.writ.failed").withColor(0xC8553D));
        } else if (data.isReady()) {
            out.accept(Component.translatable("tooltip.fenvatia.writ.ready").withColor(0xF2C14E));
        } else if (b.isOutlaw()) {
            out.accept(Component.translatable(data.spawned()
                    ? "tooltip.fenvatia.writ.found" : "tooltip.fenvatia.writ.follow").withStyle(ChatFormatting.GRAY));
            out.accept(Component.translatable("tooltip.fenvatia.writ.capture").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * The tier must be 0 to 3, since repeat rejects a negative count. Tier 2 gives ★★☆.
     */
    private static String stars(int tier) {
        return "★".repeat(tier) + "☆".repeat(3 - tier);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        WritData data = WritData.get(stack);
        // A blank stack passes, so use falls through to other handling.
        if (data == null) return InteractionResult.PASS;
        // The client only reports success; all state changes and messages come from the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        ServerPlayer sp = (ServerPlayer) player;

        // Shift+right-click tears the writ: a second shift-use within 60 ticks confirms it.
        if (player.isSecondaryUseActive()) {
            long now = level.getGameTime();
            // With no key present the value is -1000, so a first press is never taken as
            // confirmation.
            long armed = sp.getPersistentData().getLongOr(TEAR_KEY, -1000L);
            // If the writ was armed at tick 500, a press at 550 (50 ticks later) tears it, while a
            // press at 561 only re-arms it.
            if (now - armed <= 60) {
                // The key is cleared so that a further shift-use starts a fresh confirmation.
                sp.getPersistentData().remove(TEAR_KEY);
                // Only the held stack shrinks, by one.
                stack.shrink(1);
                level.playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1f, 0.5f);
                level.playSound(null, player.blockPosition(), SoundEvents.PAINTING_BREAK, SoundSource.PLAYERS, 0.6f, 1.4f);
                sp.sendOverlayMessage(Component.translatable("message.fenvatia.writ_torn"));
            } else {
                sp.getPersistentData().putLong(TEAR_KEY, now);
                sp.sendOverlayMessage(Component.translatable("message.fenvatia.writ_tear_confirm").withColor(0xC8553D));
            }
            return InteractionResult.SUCCESS_SERVER;
        }

        // A plain use only reports the trail and leaves the writ data untouched.
        sp.sendOverlayMessage(describeTrail(sp, data));
        level.playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 0.6f, 1.2f);
        return InteractionResult.SUCCESS_SERVER;
    }

    /** Overlay text for the bearer, in whatever state the hunt is in. */
    private static Component describeTrail(ServerPlayer player, WritData data) {
        Bounty b = data.bounty();
        if (data.isFailed()) {
            return Component.translatable("message.fenvatia.writ_failed").withColor(0xC8553D);
        }
        if (data.isReady()) {
            return Component.translatable("message.fenvatia.writ_ready").withColor(0xF2C14E);
        }
        if (!b.isOutlaw()) {
            return Component.translatable("message.fenvatia.writ_varmint",
                    data.progress(), b.count(), b.targetName());
        }
        // With no hint, or a hint in another dimension, no direction or distance is given.
        if (data.hint().isEmpty() || data.hint().get().dimension() != player.level().dimension()) {
            return Component.translatable("message.fenvatia.writ_other_world");
        }
        BlockPos target = data.hint().get().pos();
        // Adding 0.5 aims at the block's center, and only horizontal distance is measured, so
        // height is ignored.
        double dx = target.getX() + 0.5 - player.getX();
        double dz = target.getZ() + 0.5 - player.getZ();
        int dist = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
        // Once the outlaw is out the distance is exact; before that it is rounded to the nearest
        // 25 blocks (at least 25).
        if (data.spawned()) {
            return Component.translatable("message.fenvatia.writ_close", direction(dx, dz), dist);
        }
        // For example, 37 gives 1.48, which rounds to 1 and shows 25; 38 gives 1.52, which rounds
        // to 2 and shows 50; 10 rounds to 0 and is raised to 25.
        int rough = Math.max(25, (int) (Math.round(dist / 25.0) * 25L));
        return Component.translatable("message.fenvatia.writ_trail", direction(dx, dz), rough);
    }

    public static Component direction(double dx, double dz) {
        // In world coordinates +X is east and +Z is south, so 0° is east and 90° is south. Each
        // name covers a 45° sector centred on its angle.
        double deg = Math.toDegrees(Math.atan2(dz, dx));
        String[] names = {"east", "southeast", "south", "southwest", "west", "northwest", "north", "northeast"};
        // floorMod wraps negative sectors, so -90° gives -2 and maps to index 6, north, while both
        // 180° and -180° land on 4, west.
        int idx = Math.floorMod(Math.round(deg / 45.0), 8);
        return Component.translatable("direction.fenvatia." + names[idx]);
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, @Nullable EquipmentSlot slot) {
        // This runs only for server players and only on game ticks divisible by 20.
        if (!(owner instanceof ServerPlayer player) || level.getGameTime() % 20 != 0) return;
        WritData data = WritData.get(stack);
        // Varmint writs and finished or failed writs are never advanced here.
        if (data == null || !data.bounty().isOutlaw() || data.isReady() || data.isFailed()) return;
        // A writ carried by anyone but its owner stays frozen.
        if (!data.isOwnedBy(player.getUUID())) return;

        if (data.bounty().isFugitive()) {
            // Fugitive writs track a player: fail once the posting lapses, otherwise refresh the
            // hint to a coarse position every 200 ticks.
            if (!FugitiveService.isActive(level.getServer(), data.bounty().id())) {
                // The changed data takes effect only after applyTo writes it back into the stack.
                data.withStatus(WritData.Status.FAILED).applyTo(stack); // posting no longer active
                return;
            }
            // 200 is a multiple of 20, so the outer gate still lets this through. If the fugitive
            // is offline, the old hint is kept.
            if (level.getGameTime() % 200 == 0 && data.bounty().fugitive().isPresent()) {
                ServerPlayer fugitive = level.getServer().getPlayerList()
                        .getPlayer(data.bounty().fugitive().get());
                if (fugitive != null) {
                    BlockPos seen = fugitive.blockPosition();
                    // & ~7 clears the low three bits, snapping X and Z down to a multiple of 8: 13
                    // becomes 8 and -3 becomes -8. Y stays exact.
                    data.withHint(GlobalPos.of(fugitive.level().dimension(),
                            new BlockPos(seen.getX() & ~7, seen.getY(), seen.getZ() & ~7))).applyTo(stack);
                }
            }
            return; // fugitives are never spawned
        }
        if (!data.spawned()) {
            // Not out yet: let the spawner try to bring the outlaw out.
            OutlawSpawner.tryFlushOut(level, player, stack, data);
            return;
        }
        // Keep the hint on the living outlaw, updating once it has moved more than 3 blocks.
        if (data.outlaw().isPresent()) {
            UUID id = data.outlaw().get();
            Entity outlaw = level.getEntity(id);
            // The outlaw must be loaded in this level and alive; otherwise the hint stays at the
            // last place it was seen.
            if (outlaw != null && outlaw.isAlive()) {
                BlockPos now = outlaw.blockPosition();
                // distSqr > 9 means more than 3 blocks away. A move of (3, 0, 1) gives 10 and
                // updates the hint. A missing hint, or one in another dimension, also counts as
                // moved.
                boolean moved = data.hint()
                        .map(h -> h.dimension() != level.dimension() || h.pos().distSqr(now) > 9)
                        .orElse(true);
                if (moved) {
                    data.withHint(GlobalPos.of(level.dimension(), now)).applyTo(stack);
                }
            }
        }
    }
}
