/*
 * Checks how kills raise a player's infamy, how reaching four puts a fugitive bounty on him, and
 * how his case is closed: by a writ holder's or lawman's kill, by paying the fine at a board, or
 * by refreshing the entry on login. kill lands 1e6 damage tagged as a player or mob attack, bounty
 * reads the current entry from FugitiveService, and wanted kills a villager to reach infamy 4 and
 * then clears the messages. Each test starts from its own fresh game.
 */
package com.fenvatia.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.Currency;
import com.fenvatia.TestGame;
import com.fenvatia.block.Boards;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.WritData;
import com.fenvatia.entity.LawmanEntity;
import com.fenvatia.law.FugitiveService;
import com.fenvatia.law.LawService;
import com.fenvatia.registry.ModEntities;
import com.fenvatia.registry.ModItems;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** Crimes that make a player wanted, and the ways a wanted player's case is closed. */
class FugitiveEventsTest {
    static void kill(LivingEntity victim, LivingEntity killer) {
        // The damage source decides whose kill it is: a player attack when the killer is a player,
        // otherwise a mob attack; 1e6 makes one hit always fatal.
        victim.hurtServer((ServerLevel) victim.level(), killer instanceof ServerPlayer sp
                ? killer.damageSources().playerAttack(sp) : killer.damageSources().mobAttack(killer), 1.0e6f);
        assertTrue(victim.isDeadOrDying());
    }

    static Bounty bounty(Launcher.Game g) {
        return FugitiveService.bountyFor(g.server(), g.player().getUUID());
    }

    static int infamy(ServerPlayer p) {
        return LawService.data(p).infamy();
    }

    /** The player kills a villager: infamy 4, wanted. */
    static Bounty wanted(Launcher.Game g) {
        kill(TestGame.spawn(EntityType.VILLAGER, g.level(), 7361.5, 0.5), g.player());
        // Clears the crime messages, so later told() calls see only what the next step sends.
        g.player().received.clear();
        return bounty(g);
    }

    @Test
    void killingTownsfolkAddsInfamyAndAtFourTheWantedPosterGoesUp() {
        Launcher.Game g = TestGame.fresh();
        ServerLevel level = g.level();
        ServerPlayer p = g.player();
        ServerPlayer sam = new ServerPlayer(level, "Sam");
        g.server().getPlayerList().placeNewPlayer(sam, level);
        try {
            IronGolem built = TestGame.spawn(EntityType.IRON_GOLEM, level, 7340.5, 0.5);
            // A player-built golem adds no infamy, while a natural one adds 2, which still stays
            // below the wanted line.
            built.setPlayerCreated(true);
            kill(built, p);
            assertEquals(0, infamy(p));
            kill(TestGame.spawn(EntityType.IRON_GOLEM, level, 7341.5, 0.5), p);
            assertEquals(2, infamy(p));
            assertEquals("Someone saw you killing an iron golem", LawmanEventsTest.told(p));
            assertNull(bounty(g));
            kill(TestGame.spawn(EntityType.WANDERING_TRADER, level, 7342.5, 0.5), p);
            // The trader kill crosses four, so a poster goes up with reward 14, and both the
            // culprit and the other online player are told.
            Bounty b = bounty(g);
            assertNotNull(b);
            assertEquals(Optional.of(p.getUUID()), b.fugitive());
            assertEquals(14, b.reward());
            String told = LawmanEventsTest.told(p);
            assertTrue(told.contains("Player is wanted for killing a wandering trader!") && told.contains("WANTED"), told);
            assertEquals("Player is wanted for killing a wandering trader!", LawmanEventsTest.told(sam));
            kill(TestGame.spawn(ModEntities.LAWMAN.get(), level, 7343.5, 0.5), p);
            kill(TestGame.spawn(EntityType.VILLAGER, level, 7344.5, 0.5), p);
            assertEquals(14, infamy(p));
            // Further kills raise infamy to 14 but keep the same bounty id and tier 2; Sam hears
            // nothing because the broadcast comes only on crossing the line.
            assertEquals(b.id(), bounty(g).id());
            assertEquals(2, bounty(g).tier());
            assertEquals("", LawmanEventsTest.told(sam), "the broadcast is for crossing the line only");
            // Gunning down a player outside a duel.
            kill(sam, p);
            // Killing Sam adds 5, taking infamy from 14 to 19.
            assertEquals(19, infamy(p));
        } finally {
            g.server().getPlayerList().remove(sam);
        }
    }

    @Test
    void wantedPlayerKilledByAWritHolderOrALawmanIsCleared() {
        Launcher.Game g = TestGame.fresh();
        ServerLevel level = g.level();
        ServerPlayer p = g.player();
        p.teleportTo(7360.5, level.groundY, 2.5);
        Bounty b = wanted(g);
        ServerPlayer stranger = new ServerPlayer(level, "Stranger");
        // A stranger holding no writ leaves the case open and gains no infamy himself.
        kill(p, stranger);
        assertEquals(b, bounty(g), "any other killer leaves the case open");
        assertEquals(0, infamy(stranger));
        // Brings the dead player back so he can be killed again.
        p.respawn();

        ServerPlayer hunter = new ServerPlayer(level, "Hunter");
        ItemStack writ = new ItemStack(ModItems.BOUNTY_WRIT.get());
        // An ACTIVE writ for this bounty, owned by the hunter and put in his first slot, is what
        // turns the hunter's kill into closing the case: infamy goes back to 0 and the writ
        // becomes SLAIN.
        new WritData(b, hunter.getUUID(), "Hunter", 0, WritData.Status.ACTIVE, Optional.empty(), Optional.empty(),
                false, Optional.empty()).applyTo(writ);
        hunter.getInventory().setItem(0, writ);
        kill(p, hunter);
        assertNull(bounty(g));
        assertEquals(0, infamy(p));
        assertEquals(WritData.Status.SLAIN, WritData.get(writ).status());
        assertEquals("You brought Player to justice", LawmanEventsTest.told(hunter));
        assertEquals("Player has been brought to justice", LawmanEventsTest.told(p));
        p.respawn();

        wanted(g);
        LawmanEntity law = TestGame.spawn(ModEntities.LAWMAN.get(), level, 7362.5, 0.5);
        // A lawman targeting the player closes the case just as a writ holder does.
        law.setTarget(p);
        kill(p, law);
        assertNull(bounty(g));
        assertEquals("Player has been brought to justice", LawmanEventsTest.told(p));
    }

    @Test
    void payingTheFineAtABoardClosesTheCase() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        BlockPos board = new BlockPos(7380, g.level().groundY, 0);
        Boards.place(p, board);
        wanted(g);
        // 10 coins fall short of the fine of 14, so the click only names the fine; with 10 more
        // (20 in all) it pays 14 and leaves 6.
        p.getInventory().setItem(5, Currency.stack(10));
        Boards.clickSlot(p, board, 0);
        assertTrue(LawmanEventsTest.told(p).startsWith("Your fine is 14"));
        assertNotNull(bounty(g));
        p.getInventory().setItem(6, Currency.stack(10));
        Boards.clickSlot(p, board, 0);
        assertTrue(LawmanEventsTest.told(p).startsWith("You paid a fine of 14"));
        assertNull(bounty(g));
        assertFalse(FugitiveService.isWanted(p));
        assertEquals(6, p.getInventory().countItem(Currency.item()));
    }

    @Test
    void loggingInRefreshesAWantedPlayersEntry() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        // Setting infamy directly posts nothing; rejoining builds the entry, tier 2 with reward
        // 30, the same as the infamy command gives at 12.
        LawService.set(p, LawService.data(p).withInfamy(12));
        assertNull(bounty(g));
        g.server().getPlayerList().remove(p);
        g.server().getPlayerList().placeNewPlayer(p, g.level());
        assertEquals(2, bounty(g).tier());
        assertEquals(30, bounty(g).reward());
    }
}
