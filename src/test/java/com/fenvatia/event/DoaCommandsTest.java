/*
 * Drives every /fenvatia subcommand, and the same ones under /doa, as the test player through
 * Launcher.runCommand, and checks both the English reply lines and what each command leaves behind
 * in LawService, the fugitive ledger, a bounty board's posters and the level's entities. Before
 * each test, fresh() gives a new game and puts the player on the ground at x -299.5, z 0.5, which
 * places the board the reroll test builds and the outlaw testoutlaw stands at known offsets from
 * him. withPlayer joins a second player for selector and by-name targets. Tests that lower the
 * permission level or place board blocks undo that in finally blocks.
 */
package com.fenvatia.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.FenvaTia;
import com.fenvatia.TestGame;
import com.fenvatia.block.BoardLayout;
import com.fenvatia.block.BoardPart;
import com.fenvatia.block.BountyBoardBlock;
import com.fenvatia.block.BountyBoardBlockEntity;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.FugitiveLedger;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.bounty.WritData;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.law.LawService;
import com.fenvatia.law.LawmanData;
import com.fenvatia.law.Notoriety;
import com.fenvatia.law.Rank;
import com.fenvatia.registry.ModBlocks;
import com.fenvatia.registry.ModItems;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Every /fenvatia subcommand typed as the start's operator player, read back in English. */
class DoaCommandsTest {
    /**
     * Replaced in fresh() before every test, so no test sees another's game or player.
     */
    private Launcher.Game game;
    private ServerPlayer player;

    @BeforeEach
    void fresh() {
        game = TestGame.fresh();
        player = game.player();
        // A fixed spot at ground level: the board built at z 4 then lies a few blocks south of
        // him, and testoutlaw's outlaw lands exactly 10 blocks south.
        player.teleportTo(-299.5, game.level().groundY, 0.5);
    }

    /**
     * Returns the reply lines gathered for the command, which the tests compare as exact English
     * lists.
     */
    private static List<String> run(String command) {
        return Launcher.runCommand(command);
    }

    /**
     * Reads the record again on every call, so an assertion sees the state after the last command
     * and not a value taken before it.
     */
    private LawmanData law(ServerPlayer p) {
        return LawService.data(p);
    }

    /** A second player joined the way the launcher joins its own, gone again after {@code body}. */
    private void withPlayer(String name, Consumer<ServerPlayer> body) {
        ServerPlayer other = new ServerPlayer(game.level(), name);
        // Joining through the player list makes the second player count for @a and be found by
        // name.
        game.server().getPlayerList().placeNewPlayer(other, game.level());
        try {
            body.accept(other);
        } finally {
            // Removed in finally, so a failed assertion inside body still leaves only the test
            // player for the checks that follow.
            game.server().getPlayerList().remove(other);
        }
    }

    /**
     * Scans every entity in the level, not only those near the player, so the size checks catch an
     * outlaw spawned anywhere.
     */
    private List<OutlawEntity> outlaws() {
        return game.level().getAllEntities().stream()
                .filter(e -> e instanceof OutlawEntity).map(e -> (OutlawEntity) e).toList();
    }

    @Test
    void statusNamesThePlayerAndGivesTheRankTitleInItsColour() {
        // Reputation is set 7 above the Sheriff floor so the reply shows a number other than the
        // threshold, and plusClosed(3) supplies the closed-case count.
        LawService.set(player, LawmanData.DEFAULT.withBadge(true, Rank.SHERIFF.threshold() + 7).plusClosed(3));
        assertEquals(List.of("Player: Sheriff, " + (Rank.SHERIFF.threshold() + 7) + " reputation, 3 cases closed"),
                run("/fenvatia status"));
        // The status reply is the last message the player received, and argument 1 of that
        // component is the rank title, whose style must carry the rank's colour.
        MutableComponent reply = (MutableComponent) player.received.getLast();
        assertEquals(Rank.SHERIFF.color(), ((MutableComponent) reply.getArgs()[1]).getStyle().getColor());

        // A newly joined player has default data, so he reads as Civilian with 0 reputation and 0
        // cases.
        withPlayer("Drifter", other ->
                assertEquals(List.of("Drifter: Civilian, 0 reputation, 0 cases closed"), run("/fenvatia status Drifter")));
    }

    @Test
    void subcommandsAnswerUnderTheDoaAlias() {
        assertEquals(List.of("Set 1 player(s) to Deputy"), run("/doa setrank @s deputy"));
        assertEquals(List.of("Player: Deputy, 0 reputation, 0 cases closed"), run("/doa status"));
        // setrank deputy leaves the star showing, so the first toggle hides it.
        assertEquals(List.of("Your star is hidden"), run("/doa star"));
        assertEquals(List.of("Added 5 reputation to 1 player(s)"), run("/doa addrep @s 5"));
        // Deputy's floor is 0 reputation, so adding 5 leaves exactly 5.
        assertEquals(5, law(player).reputation());
    }

    @Test
    void starTogglesADeputysFlagWithASoundAndRefusesTheBadgeless() {
        // With no badge the command refuses and leaves the record equal to DEFAULT.
        assertEquals(List.of("You have no star to show"), run("/fenvatia star"));
        assertEquals(LawmanData.DEFAULT, law(player));

        LawService.set(player, LawmanData.DEFAULT.withDeputized(true));
        // Counting the sounds first means index sounds is the first one the toggle plays: hiding
        // plays the chain equip sound, showing plays the iron one.
        int sounds = game.level().sounds.size();
        assertEquals(List.of("Your star is hidden"), run("/fenvatia star"));
        assertFalse(law(player).starVisible());
        assertEquals(SoundEvents.ARMOR_EQUIP_CHAIN.value(), game.level().sounds.get(sounds).sound());
        assertEquals(List.of("Your star is showing"), run("/fenvatia star"));
        assertTrue(law(player).starVisible());
        assertEquals(SoundEvents.ARMOR_EQUIP_IRON.value(), game.level().sounds.getLast().sound());
    }

    @Test
    void setrankSetsTheFloorReputationCountsThePlayersAndRefusesAnUnknownRank() {
        // setrank sets both the rank and the reputation to that rank's threshold.
        assertEquals(List.of("Set 1 player(s) to Marshal"), run("/fenvatia setrank @s marshal"));
        assertEquals(Rank.MARSHAL, law(player).rank());
        assertEquals(Rank.MARSHAL.threshold(), law(player).reputation());

        withPlayer("Drifter", other -> {
            // With Drifter joined, @a covers 2 players, and the test player falls from Marshal's
            // threshold to Deputy's 0, so setrank lowers as well as raises.
            assertEquals(List.of("Set 2 player(s) to Deputy"), run("/fenvatia setrank @a deputy"));
            assertEquals(Rank.DEPUTY, law(other).rank());
            assertEquals(0, law(player).reputation());
        });

        LawmanData before = law(player);
        // An unknown rank name only lists the valid ones and leaves the record as it was.
        assertEquals(List.of("Unknown rank; use none, deputy, sheriff or marshal"), run("/fenvatia setrank @s general"));
        assertEquals(before, law(player));

        // none makes the player a Civilian without a badge and at 0 reputation.
        assertEquals(List.of("Set 1 player(s) to Civilian"), run("/fenvatia setrank @s none"));
        assertFalse(law(player).deputized());
        assertEquals(0, law(player).reputation());
    }

    @Test
    void addrepDeputizesThenPromotesWithTitleBroadcastAndAdvancement() {
        // Adding Sheriff's threshold plus 5 to a civilian jumps straight to Sheriff. The promotion
        // broadcast comes before the summary line, and the skipped Deputy advancement is granted
        // too.
        int rep = Rank.SHERIFF.threshold() + 5;
        withPlayer("Rookie", rookie -> {
            // Clears whatever the join sent, so only the promotion messages are compared.
            rookie.received.clear();
            assertEquals(List.of("Rookie has been promoted to Sheriff!", "Added " + rep + " reputation to 1 player(s)"),
                    run("/fenvatia addrep Rookie " + rep));
            assertTrue(law(rookie).deputized());
            assertEquals(rep, law(rookie).reputation());
            assertEquals(List.of("You are now a Sheriff", "Promoted!"),
                    rookie.received.stream().map(c -> c.getString()).toList());
            assertTrue(rookie.getAdvancements().isDone(FenvaTia.id("sheriff")));
            assertTrue(rookie.getAdvancements().isDone(FenvaTia.id("deputy")));

            rookie.received.clear();
            // A huge negative amount clamps reputation at 0, keeps the badge and sends the rookie
            // nothing.
            assertEquals(List.of("Added -100000 reputation to 1 player(s)"), run("/fenvatia addrep Rookie -100000"));
            assertEquals(0, law(rookie).reputation());
            assertTrue(law(rookie).deputized());
            assertTrue(rookie.received.isEmpty());
        });
    }

    @Test
    void notorietySetsTheValue() {
        assertEquals(List.of("Set notoriety to 30 for 1 player(s)"), run("/fenvatia notoriety @s 30"));
        assertEquals(30, law(player).notoriety());
        // 30 notoriety falls in the FEARED band.
        assertEquals(Notoriety.FEARED, law(player).notorietyLevel());
    }

    @Test
    void infamyOfFourOrMoreMakesThePlayerWantedOnTheFugitiveLedger() {
        // Infamy 12 puts a fugitive entry on the ledger under the player's UUID, with tier 2,
        // reward 30 and the player's name.
        assertEquals(List.of("Set infamy to 12 for 1 player(s)"), run("/fenvatia infamy @s 12"));
        assertTrue(law(player).isWanted());
        Bounty entry = FugitiveLedger.get(game.server()).get(player.getUUID());
        assertNotNull(entry);
        assertTrue(entry.isFugitive());
        assertEquals(2, entry.tier());
        assertEquals(30, entry.reward());
        assertEquals("Player", entry.name());
        // Going back under four takes the player off the ledger again.
        run("/fenvatia infamy @s 0");
    }

    @Test
    void infamyBelowFourClearsTheEntryButKeepsTheAmount() {
        // Setting 6 first creates an entry, so dropping to 3 shows that the entry is cleared while
        // infamy itself stays at 3.
        run("/fenvatia infamy @s 6");
        assertEquals(List.of("Set infamy to 3 for 1 player(s)"), run("/fenvatia infamy @s 3"));
        assertNull(FugitiveLedger.get(game.server()).get(player.getUUID()));
        assertEquals(3, law(player).infamy());
        assertFalse(law(player).isWanted());
    }

    @Test
    void rerollRollsTheBoardLookedAtThroughAnyPartAndOtherwiseFails() {
        BlockPos master = new BlockPos(-299, game.level().groundY, 4);
        BlockState state = ModBlocks.BOUNTY_BOARD.get().defaultBlockState()
                .setValue(BountyBoardBlock.FACING, Direction.NORTH).setValue(BountyBoardBlock.PART, BoardPart.LOWER_LEFT);
        // setBlock places only the lower-left part; setPlacedBy then runs the step a player's
        // placement would run.
        game.level().setBlock(master, state, 3);
        ModBlocks.BOUNTY_BOARD.get().setPlacedBy(game.level(), master, state, player, new ItemStack(ModItems.BOUNTY_BOARD.get()));
        BountyBoardBlockEntity board = (BountyBoardBlockEntity) game.level().getBlockEntity(master);
        try {
            // Aiming at the centre of each part in turn shows that reroll finds the board through
            // any of its blocks, each time replacing the first poster's id.
            for (BoardPart part : BoardPart.values()) {
                BlockPos at = BoardLayout.partPos(master, Direction.NORTH, part);
                lookAt(new Vec3(at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5));
                UUID before = board.get(0).id();
                assertEquals(List.of("The board's posters were rolled anew"), run("/fenvatia reroll"), part.toString());
                assertNotEquals(before, board.get(0).id(), part.toString());
            }
            // Yaw 180 faces north, away from the board at z 4, so reroll must refuse and keep the
            // posters.
            player.setYRot(180);
            UUID kept = board.get(0).id();
            assertEquals(List.of("Look at a bounty board within 8 blocks"), run("/fenvatia reroll"));
            assertEquals(kept, board.get(0).id());
        } finally {
            // Every part is set back to air, even when an assertion failed.
            for (BoardPart part : BoardPart.values()) {
                game.level().setBlock(BoardLayout.partPos(master, Direction.NORTH, part), Blocks.AIR.defaultBlockState(), 3);
            }
        }
    }

    private void lookAt(Vec3 target) {
        Vec3 d = target.subtract(player.getEyePosition());
        // Yaw 0 faces +z. A target due south (dx 0, dz 3) gives atan2(0, 3) = 0, so yaw 0; one due
        // east (dx 3, dz 0) gives -90.
        player.setYRot((float) Math.toDegrees(-Math.atan2(d.x, d.z)));
        // Pitch is positive when looking down: a target below the eye has a negative dy, so -asin
        // gives a positive angle.
        player.setXRot((float) Math.toDegrees(-Math.asin(d.y / d.length())));
    }

    @Test
    void testoutlawStandsAWantedOutlawAheadAndHandsOverHisWrit() {
        List<String> reply = run("/fenvatia testoutlaw 2 slippery");
        OutlawEntity outlaw = outlaws().getFirst();
        assertEquals(1, outlaws().size());
        // The outlaw stands 10 blocks south facing north (yaw 180), back toward the player, with
        // the tier, trait and owner from the command.
        assertEquals(player.blockPosition().relative(Direction.SOUTH, 10), outlaw.blockPosition());
        assertEquals(180.0F, outlaw.getYRot());
        assertEquals(2, outlaw.getTier());
        assertEquals(OutlawTrait.SLIPPERY, outlaw.getTrait());
        assertNotNull(outlaw.getBountyId());
        assertEquals(player.getUUID(), outlaw.getOwnerId());
        assertEquals(List.of(outlaw.getCustomName().getString() + " waits 10 blocks ahead; his writ is yours"), reply);

        // In an empty pack the writ lands in slot 0, already marked spawned and tied to this
        // outlaw's UUID and to the player.
        ItemStack writ = player.getInventory().getItem(0);
        assertTrue(writ.is(ModItems.BOUNTY_WRIT.get()));
        WritData data = WritData.get(writ);
        assertEquals(outlaw.getBountyId(), data.bounty().id());
        assertEquals(outlaw.getUUID(), data.outlaw().orElseThrow());
        assertTrue(data.spawned());
        assertTrue(data.isOwnedBy(player.getUUID()));
    }

    @Test
    void testoutlawDropsTheWritFromAFullPackAndRefusesAnUnknownTrait() {
        // All 36 main slots are filled with dynamite, so the writ cannot fit and must drop as a
        // single item within 2 blocks of the player.
        for (int i = 0; i < 36; i++) {
            player.getInventory().setItem(i, new ItemStack(ModItems.DYNAMITE.get(), 16));
        }
        run("/fenvatia testoutlaw 1");
        List<ItemEntity> drops = game.level().getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity i && i.getItem().is(ModItems.BOUNTY_WRIT.get()))
                .map(e -> (ItemEntity) e).toList();
        assertEquals(1, drops.size());
        assertTrue(drops.getFirst().position().distanceTo(player.position()) < 2.0);

        // A fresh game clears the full pack and the dropped writ, so the unknown-trait check
        // starts from an empty pack and level.
        TestGame.fresh();
        assertEquals(List.of("Unknown trait; use none, coward, sharpshooter, dynamiter, silver_tongue, slippery or quick_draw"),
                run("/fenvatia testoutlaw 3 gambler"));
        assertTrue(outlaws().isEmpty());
        assertTrue(player.getInventory().isEmpty());
    }

    @Test
    void hiredgunsSendsTierTwoHuntersAndReturnsHowManyCame() {
        // performPrefixedCommand returns the command's int result, which for hiredguns must equal
        // the number of hunters spawned.
        int came = game.server().getCommands().performPrefixedCommand(new CommandSourceStack(player), "/fenvatia hiredguns");
        assertTrue(came > 0);
        List<OutlawEntity> guns = outlaws();
        assertEquals(came, guns.size());
        for (OutlawEntity gun : guns) {
            assertEquals(player.getUUID(), gun.getQuarry());
            assertEquals(2, gun.getTier());
            assertEquals("Hired Gun", gun.getCustomName().getString());
        }
        assertEquals("Hired guns are riding for you!", player.received.getLast().getString());
    }

    @Test
    void belowLevelTwoTheOperatorSubcommandsAreRefusedButStatusAndStarWork() {
        // At level 0 every operator subcommand returns 0 under both roots and changes nothing,
        // while status and star still answer; finally puts level 4 back.
        player.setPermissionLevel(0);
        try {
            for (String cmd : List.of("setrank @s marshal", "addrep @s 500", "notoriety @s 40", "infamy @s 9",
                    "reroll", "testoutlaw 1", "hiredguns")) {
                assertEquals(0, game.server().getCommands().performPrefixedCommand(new CommandSourceStack(player), "/fenvatia " + cmd));
                assertEquals(0, game.server().getCommands().performPrefixedCommand(new CommandSourceStack(player), "/doa " + cmd));
            }
            assertEquals(LawmanData.DEFAULT, law(player));
            assertTrue(outlaws().isEmpty());
            assertEquals(List.of("Player: Civilian, 0 reputation, 0 cases closed"), run("/fenvatia status"));
            assertEquals(List.of("You have no star to show"), run("/fenvatia star"));
        } finally {
            player.setPermissionLevel(4);
        }
    }
}
