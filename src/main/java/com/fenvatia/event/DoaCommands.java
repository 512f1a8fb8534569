/*
 * Builds the /fenvatia command tree with Brigadier and mirrors it under /doa. status and star
 * carry no permission check. The other subcommands require gamemaster level, and each does one of
 * the following: edits law state for selected players (rank, reputation, notoriety, infamy);
 * rerolls the bounty board the executor looks at; spawns a test outlaw with a matching writ; or
 * calls NotorietyService.sendHiredGuns on the executor. The setters for several players return how
 * many were touched, and Brigadier uses that as the command result. Failures send a translated
 * message and return 0. getPlayerOrException throws a syntax exception when the command is run by
 * something other than a player.
 */
package com.fenvatia.event;

import com.fenvatia.block.BoardLayout;
import com.fenvatia.block.BountyBoardBlock;
import com.fenvatia.block.BountyBoardBlockEntity;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.BountyGenerator;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.bounty.WritData;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.item.BountyWritItem;
import com.fenvatia.law.FugitiveService;
import com.fenvatia.law.LawService;
import com.fenvatia.law.LawmanData;
import com.fenvatia.law.NotorietyService;
import com.fenvatia.law.Rank;
import com.fenvatia.registry.ModEntities;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.Arrays;
import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

/**
 * /fenvatia -- a tiny vocabulary for seeing the state of things and for testing.
 */
public final class DoaCommands {

    private DoaCommands() {
    }

    public static void register(final CommandDispatcher<CommandSourceStack> dispatcher) {
        // dispatcher.register returns the built root node, which is kept so the alias below can
        // redirect to it.
        final LiteralCommandNode<CommandSourceStack> root = dispatcher.register(
                Commands.literal("fenvatia")
                        .then(Commands.literal("status")
                                .executes(ctx -> status(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> status(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))))
                        .then(Commands.literal("star")
                                .executes(ctx -> {
                                    // Toggles for the executing player only and always returns 1;
                                    // this branch sends no feedback message.
                                    LawService.toggleStar(ctx.getSource().getPlayerOrException());
                                    return 1;
                                }))
                        .then(Commands.literal("setrank")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.argument("players", EntityArgument.players())
                                        .then(Commands.argument("rank", StringArgumentType.word())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                        Arrays.stream(Rank.values()).map(Rank::key), b))
                                                .executes(DoaCommands::setRank))))
                        .then(Commands.literal("addrep")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.argument("players", EntityArgument.players())
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(-100_000, 100_000))
                                                .executes(DoaCommands::addRep))))
                        .then(Commands.literal("reroll")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(ctx -> reroll(ctx.getSource())))
                        .then(Commands.literal("testoutlaw")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.argument("tier", IntegerArgumentType.integer(1, 3))
                                        .executes(ctx -> testOutlaw(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "tier"), null))
                                        .then(Commands.argument("trait", StringArgumentType.word())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                        Arrays.stream(OutlawTrait.values()).map(OutlawTrait::getSerializedName), b))
                                                .executes(ctx -> testOutlaw(ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "tier"),
                                                        StringArgumentType.getString(ctx, "trait"))))))
                        .then(Commands.literal("notoriety")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.argument("players", EntityArgument.players())
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(0, 1000))
                                                .executes(DoaCommands::setNotoriety))))
                        .then(Commands.literal("infamy")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.argument("players", EntityArgument.players())
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(0, 1000))
                                                .executes(DoaCommands::setInfamy))))
                        .then(Commands.literal("hiredguns")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(ctx -> NotorietyService.sendHiredGuns(ctx.getSource().getPlayerOrException(), 2, 3))));

        // The redirect makes every subcommand work under both /fenvatia and /doa.
        dispatcher.register(Commands.literal("doa").redirect(root));
    }

    /**
     * Reads the player's LawmanData once and formats the rank title tinted with the rank colour,
     * the reputation and data.closed(). The false flag keeps this feedback out of the operator
     * broadcast. Without the player argument, the executor is the one reported on.
     */
    private static int status(final CommandSourceStack source, final ServerPlayer player) {
        final LawmanData data = LawService.data(player);
        final Rank rank = data.rank();
        final Component title = rank.title().copy().withColor(rank.color());
        source.sendSuccess(() -> Component.translatable("command.fenvatia.status",
                player.getName(), title, data.reputation(), data.closed()), false);
        return 1;
    }

    private static int setRank(final CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        final String key = StringArgumentType.getString(ctx, "rank");
        // The suggestions list Rank::key values, but any single word is accepted and checked here.
        // An unknown key gives null and fails before the players argument is resolved, so a bad
        // rank changes no one.
        final Rank rank = Rank.byName(key);
        if (rank == null) {
            ctx.getSource().sendFailure(Component.translatable("command.fenvatia.bad_rank"));
            return 0;
        }
        final Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "players");
        for (final ServerPlayer player : players) {
            LawService.setRank(player, rank);
        }
        // The true flag also broadcasts the feedback to operators. The count is players.size(), so
        // a selector matching three online players reports 3 and returns 3.
        ctx.getSource().sendSuccess(() -> Component.translatable("command.fenvatia.setrank", players.size(), rank.title()), true);
        return players.size();
    }

    private static int setNotoriety(final CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The argument type already bounds amount to 0..1000. Each player's data is read, copied
        // with the new notoriety and stored back.
        final int amount = IntegerArgumentType.getInteger(ctx, "amount");
        final Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "players");
        for (final ServerPlayer player : players) {
            LawService.set(player, LawService.data(player).withNotoriety(amount));
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("command.fenvatia.notoriety", amount, players.size()), true);
        return players.size();
    }

    private static int setInfamy(final CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        final int amount = IntegerArgumentType.getInteger(ctx, "amount");
        final Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "players");
        for (final ServerPlayer player : players) {
            // Infamy is stored first so that isWanted() below sees the new value.
            LawService.set(player, LawService.data(player).withInfamy(amount));

            // Bring the fugitive state in line with the new infamy.
            if (LawService.data(player).isWanted()) {
                // Still wanted after the change: update brings the fugitive record in line with
                // the stored data.
                FugitiveService.update(player);
            } else {
                // No longer wanted, for example after setting infamy to 0: the fugitive record is
                // cleared as FORGOTTEN.
                FugitiveService.clear(player.level().getServer(), player.getUUID(), FugitiveService.Cleared.FORGOTTEN);
                // Infamy is written once more after clearing, so the stored value ends at the
                // requested amount whatever the clear wrote.
                LawService.set(player, LawService.data(player).withInfamy(amount));
            }
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("command.fenvatia.infamy", amount, players.size()), true);
        return players.size();
    }

    private static int addRep(final CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // amount may be as low as -100000, so this subcommand can also take reputation away.
        final int amount = IntegerArgumentType.getInteger(ctx, "amount");
        final Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "players");
        for (final ServerPlayer player : players) {
            // A player who is not deputized is made one first, so addReputation always runs on a
            // deputized record.
            if (!LawService.data(player).deputized()) {
                LawService.set(player, LawService.data(player).withDeputized(true));
            }
            LawService.addReputation(player, amount, 0);
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("command.fenvatia.addrep", amount, players.size()), true);
        return players.size();
    }

    private static int reroll(final CommandSourceStack source) throws CommandSyntaxException {
        final ServerPlayer player = source.getPlayerOrException();
        // Ray-picks up to 8 blocks from the player's view with a partial tick of 1 and fluids
        // ignored, so the board must be within that reach.
        final HitResult hit = player.pick(8.0D, 1.0F, false);
        // A miss comes back with type MISS, so only a real block hit goes on to the board checks.
        if (hit instanceof final BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
            final BlockState state = player.level().getBlockState(blockHit.getBlockPos());
            if (state.getBlock() instanceof BountyBoardBlock) {
                // The looked-at position is mapped through BoardLayout.master, and the block
                // entity fetched at that position is the one rerolled.
                final BlockPos master = BoardLayout.master(blockHit.getBlockPos(), state);
                if (player.level().getBlockEntity(master) instanceof final BountyBoardBlockEntity board) {
                    board.reroll();
                    source.sendSuccess(() -> Component.translatable("command.fenvatia.rerolled"), true);
                    return 1;
                }
            }
        }
        // Every failed step, whether a miss, a block that is not a board or no board block entity,
        // ends in the same not_board failure with result 0.
        source.sendFailure(Component.translatable("command.fenvatia.not_board"));
        return 0;
    }

    private static int testOutlaw(final CommandSourceStack source, final int tier, @Nullable final String traitName) throws CommandSyntaxException {
        final ServerPlayer player = source.getPlayerOrException();
        final ServerLevel level = player.level();
        // Rolls a bounty for the requested tier, which the argument limits to 1..3. The optional
        // trait then replaces the rolled one through withTrait.
        Bounty bounty = BountyGenerator.rollOutlaw(level.getRandom(), tier);
        if (traitName != null) {
            // The trait word is looked up by serialized name through OutlawTrait's codec. An
            // unknown name yields null, and the command fails before anything is spawned.
            final OutlawTrait trait = OutlawTrait.CODEC.byName(traitName);
            if (trait == null) {
                source.sendFailure(Component.translatable("command.fenvatia.bad_trait"));
                return 0;
            }
            bounty = bounty.withTrait(trait);
        }
        // bounty is reassigned above, so this effectively final copy is what the feedback lambda
        // may capture.
        final Bounty wanted = bounty;

        // The spawn spot is 10 blocks along the player's horizontal facing from their block. For
        // example, facing east from x=100 gives x=110, and the +0.5 below centres the outlaw on
        // that block.
        final BlockPos at = player.blockPosition().relative(player.getDirection(), 10);
        final OutlawEntity outlaw = ModEntities.OUTLAW.get().create(level, EntitySpawnReason.COMMAND);
        // If entity creation yields null, the command returns 0 without a message.
        if (outlaw == null) {
            return 0;
        }
        // The yaw is the player's plus 180 degrees, which turns the outlaw back toward the player.
        outlaw.snapTo(at.getX() + 0.5D, at.getY(), at.getZ() + 0.5D, player.getYRot() + 180.0F, 0.0F);
        outlaw.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.COMMAND, null);
        // setupWanted attaches the bounty and the player's UUID after finalizeSpawn. The entity is
        // only added to the level once both have run.
        outlaw.setupWanted(bounty, player.getUUID());
        level.addFreshEntity(outlaw);

        final GlobalPos pos = GlobalPos.of(level.dimension(), at);
        // The spawn position is passed for both GlobalPos arguments of the writ.
        final ItemStack writStack = BountyWritItem.create(bounty, player, pos, pos);
        // The outlaw's UUID is recorded on the writ before it is handed over.
        WritData.get(writStack).withSpawned(outlaw.getUUID()).applyTo(writStack);
        // When the inventory cannot take the writ, it is dropped into the world from the player.
        if (!player.getInventory().add(writStack)) {
            player.drop(writStack, false);
        }
        source.sendSuccess(() -> Component.translatable("command.fenvatia.testoutlaw", wanted.displayName()), true);
        return 1;
    }
}
