/*
 * Covers lawmen: a villager that reaches a bounty board becomes its armed sheriff, a sheriff's
 * deputy star swears a villager in as a deputy who follows or guards, and lawman attacks hurt only
 * what they are after. lawmen finds lawmen near an x position, told returns and clears the
 * player's messages, and swear makes the player a sheriff and swears in a villager, for later
 * tests to build on.
 */
package com.fenvatia.event;

import static com.fenvatia.TestGame.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.FenvaTia;
import com.fenvatia.TestGame;
import com.fenvatia.block.Boards;
import com.fenvatia.entity.LawmanEntity;
import com.fenvatia.law.LawService;
import com.fenvatia.law.Rank;
import com.fenvatia.registry.ModEntities;
import com.fenvatia.registry.ModItems;
import io.redspace.irons_artifice.item.GunItem;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** Lawmen made from villagers, the deputy star, and who a lawman may hurt. */
class LawmanEventsTest {
    static List<LawmanEntity> lawmen(ServerLevel level, double x) {
        // A box 120 blocks wide across x and z, from -100 to 400 in height, centred on x and on z
        // 0, where these tests spawn.
        return level.getEntitiesOfClass(LawmanEntity.class, new AABB(x - 60, -100, -60, x + 60, 400, 60));
    }

    /** What the player was sent, in English, then forgets it. */
    static String told(ServerPlayer p) {
        // Lines are joined with newlines, so an empty string means nothing was sent since the last
        // call.
        String s = String.join("\n", p.received.stream().map(Component::getString).toList());
        p.received.clear();
        return s;
    }

    /** A villager sworn in with a deputy star in the player's hand (the player is a sheriff). */
    static LawmanEntity swear(ServerPlayer p, Villager v) {
        LawService.setRank(p, Rank.SHERIFF);
        // Two stars are handed over so one is left after a survival swearing, which lets callers
        // check that one star was used.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEPUTY_STAR.get(), 2));
        assertEquals(InteractionResult.SUCCESS, p.interactOn(v, InteractionHand.MAIN_HAND));
        assertTrue(v.isRemoved());
        // A successful swearing removes the villager, and the new lawman is found near where it
        // stood.
        return lawmen(p.level(), v.getX()).getFirst();
    }

    @Test
    void villagerTakingTheBoardBecomesItsArmedSheriff() {
        Launcher.Game g = TestGame.fresh();
        ServerLevel level = g.level();
        BlockPos board = new BlockPos(7000, level.groundY, 0);
        Boards.place(g.player(), board);
        Villager v = spawn(EntityType.VILLAGER, level, 7003.5, 2.5);
        // Starting 3 blocks from the board, within 60 ticks the villager is replaced by a single
        // sheriff, not a deputy, posted at the board and holding a gun.
        Launcher.tick(60);
        assertTrue(v.isRemoved());
        List<LawmanEntity> found = lawmen(level, 7000);
        assertEquals(1, found.size());
        LawmanEntity sheriff = found.getFirst();
        assertFalse(sheriff.isDeputy());
        assertEquals(board, sheriff.getPost());
        assertInstanceOf(GunItem.class, sheriff.getMainHandItem().getItem());
        // No free tickets means the sheriff holds the board's job-site claim.
        assertEquals(0, level.getPoiManager().getFreeTickets(board));
        // He keeps the job site claimed, and walks back to it from far off.
        level.getPoiManager().release(board);
        sheriff.snapTo(7080.5, level.groundY, 0.5, 0, 0);
        Launcher.tick(400);
        // After the claim is released and he is moved 80 blocks east, 400 ticks are enough for him
        // to walk back within his home and claim the board again.
        assertEquals(0, level.getPoiManager().getFreeTickets(board));
        assertTrue(sheriff.isWithinHome(), "at " + sheriff.position());
    }

    @Test
    void lawmenSpareVillagersGolemsAndPlayersTheyAreNotAfter() {
        Launcher.Game g = TestGame.fresh();
        ServerLevel level = g.level();
        ServerPlayer p = g.player();
        p.teleportTo(7040.5, level.groundY, 4.5);
        LawmanEntity law = spawn(ModEntities.LAWMAN.get(), level, 7040.5, 0.5);
        DamageSource shot = law.damageSources().mobAttack(law);
        // Mob-attack damage from a lawman is refused by villagers, traders, golems and an
        // untargeted player, while a zombie is hurt, and so is the player once he is the lawman's
        // target.
        assertFalse(spawn(EntityType.VILLAGER, level, 7041.5, 0.5).hurtServer(level, shot, 5));
        assertFalse(spawn(EntityType.WANDERING_TRADER, level, 7042.5, 0.5).hurtServer(level, shot, 5));
        assertFalse(spawn(EntityType.IRON_GOLEM, level, 7043.5, 0.5).hurtServer(level, shot, 5));
        assertFalse(p.hurtServer(level, shot, 5));
        assertTrue(spawn(EntityType.ZOMBIE, level, 7044.5, 0.5).hurtServer(level, shot, 5));
        law.setTarget(p);
        assertTrue(p.hurtServer(level, shot, 1));
    }

    @Test
    void deputyStarSwearsInAVillagerOnlyForASheriffInGoodStanding() {
        Launcher.Game g = TestGame.fresh();
        ServerLevel level = g.level();
        ServerPlayer p = g.player();
        p.teleportTo(7080.5, level.groundY, 2.5);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEPUTY_STAR.get(), 2));
        Villager baby = spawn(EntityType.VILLAGER, level, 7080.5, 0.5);
        baby.setBaby(true);
        Villager v = spawn(EntityType.VILLAGER, level, 7081.5, 0.5);
        p.interactOn(baby, InteractionHand.MAIN_HAND);
        // A baby is refused first, then a Deputy-rank holder, then a sheriff at infamy 4; none of
        // the villagers is removed.
        assertEquals("Too young to wear a star", told(p));
        LawService.setRank(p, Rank.DEPUTY);
        p.interactOn(v, InteractionHand.MAIN_HAND);
        assertEquals("Only a sheriff in good standing may swear in a deputy", told(p));
        LawService.setRank(p, Rank.SHERIFF);
        LawService.set(p, LawService.data(p).withInfamy(4));
        p.interactOn(v, InteractionHand.MAIN_HAND);
        assertEquals("Only a sheriff in good standing may swear in a deputy", told(p));
        assertFalse(baby.isRemoved() || v.isRemoved());
        assertTrue(lawmen(level, 7080).isEmpty());

        LawService.set(p, LawService.data(p).withInfamy(0));
        // At infamy 0 the swearing works: one of the two stars is used, the player leads the
        // deputy, and he earns the deputize advancement.
        LawmanEntity deputy = swear(p, v);
        assertTrue(deputy.isDeputy() && deputy.isSworn());
        assertSame(p, deputy.getLeader());
        assertEquals(1, p.getMainHandItem().getCount());
        assertTrue(told(p).contains("Sworn in!"));
        assertTrue(p.getAdvancements().isDone(FenvaTia.id("deputize")));
        // In creative the star is kept.
        p.setGameMode(GameType.CREATIVE);
        try {
            // In creative a second villager is sworn in while the count stays at 1.
            p.interactOn(spawn(EntityType.VILLAGER, level, 7082.5, 0.5), InteractionHand.MAIN_HAND);
            assertEquals(2, lawmen(level, 7080).size());
            assertEquals(1, p.getMainHandItem().getCount());
        } finally {
            p.setGameMode(GameType.SURVIVAL);
        }
    }

    @Test
    void swornDeputyFollowsOrGuardsAtAClickAndDesertsAWantedPlayer() {
        Launcher.Game g = TestGame.fresh();
        ServerLevel level = g.level();
        ServerPlayer p = g.player();
        p.teleportTo(7120.5, level.groundY, 2.5);
        LawmanEntity deputy = swear(p, spawn(EntityType.VILLAGER, level, 7120.5, 0.5));
        // An empty hand makes later clicks on the deputy toggle his orders rather than swear
        // anyone in, and told clears the swearing messages.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        told(p);
        p.teleportTo(7135.5, level.groundY, 0.5);
        // The player moves 15 blocks east, and after 40 ticks a following deputy must be within 10
        // blocks.
        Launcher.tick(40);
        assertTrue(deputy.distanceTo(p) < 10, "left at " + deputy.position());

        // Clicking toggles between guarding, with no leader and a home set, and riding with the
        // player.
        p.interactOn(deputy, InteractionHand.MAIN_HAND);
        assertEquals("The deputy stands guard here", told(p));
        assertEquals(null, deputy.getLeader());
        assertTrue(deputy.hasHome());
        p.interactOn(deputy, InteractionHand.MAIN_HAND);
        assertEquals("The deputy rides with you", told(p));
        assertSame(p, deputy.getLeader());

        // Infamy 4 makes the player wanted, and within 20 ticks the deputy gives up his oath and
        // his leader.
        LawService.set(p, LawService.data(p).withInfamy(4));
        Launcher.tick(20);
        assertFalse(deputy.isSworn());
        assertEquals(null, deputy.getLeader());
        assertTrue(told(p).contains("won't ride for a wanted man"));
    }
}
