// Stand-in for Minecraft's ServerPlayerGameMode: the player's game mode.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }
    public GameType getGameModeForPlayer() { return gameType; }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        player.getAbilities().instabuild = type == GameType.CREATIVE;
        player.getAbilities().invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        // Flying is left as it was, unlike Minecraft, which turns it on for spectator and off for
        // survival and adventure.
        player.getAbilities().mayfly = player.getAbilities().invulnerable;
        player.getAbilities().mayBuild = type.isSurvival() || type == GameType.CREATIVE;
        return true;
    }

    /** A right-click on a block: PlayerInteractEvent.RightClickBlock, the block's use (with, then without the item), the item's useOn. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) return event.getCancellationResult();
        BlockState state = level.getBlockState(hit.getBlockPos());
        // Sneaking is not checked, unlike Minecraft, where a sneaking player holding items skips
        // the block's use.
        InteractionResult r = stack.isEmpty() ? InteractionResult.TRY_WITH_EMPTY_HAND : state.useItemOn(stack, level, player, hand, hit);
        if (r.consumesAction()) return r;
        if (r == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
            r = state.useWithoutItem(level, player, hit);
            if (r.consumesAction()) return r;
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    public boolean isCreative() { return gameType == GameType.CREATIVE; }
    public boolean isSurvival() { return gameType.isSurvival(); }
}
