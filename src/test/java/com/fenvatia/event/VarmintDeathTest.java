/*
 * Checks how varmint writs in a player's inventory react to kills and to the player's own death.
 * Each test fills fixed inventory slots with writs built by the writ helper, then fires a kill
 * through the fugitive test's kill helper. It reads the results back per slot with the data helper
 * and checks the messages the player was told.
 */
package com.fenvatia.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.TestGame;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.BountyKind;
import com.fenvatia.bounty.VarmintTarget;
import com.fenvatia.bounty.WritData;
import com.fenvatia.registry.ModItems;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** Varmint contracts counted from a player's kills, and a dead player's writs failing. */
class VarmintDeathTest {
    /**
     * Builds a bounty writ stack whose varmint bounty targets the given mob with the given kill
     * count, owned by the given player and set to the given status. The stack does not have to be
     * held by its owner.
     */
    static ItemStack writ(ServerPlayer owner, VarmintTarget target, int count, WritData.Status status) {
        ItemStack stack = new ItemStack(ModItems.BOUNTY_WRIT.get());
        Bounty b = new Bounty(UUID.randomUUID(), BountyKind.VARMINT, 1, "", "", 0, target.id(), count, 5, 3);
        new WritData(b, owner.getUUID(), "", 0, status, Optional.empty(), Optional.empty(), false, Optional.empty()).applyTo(stack);
        return stack;
    }

    /**
     * Reads the writ data stored on the stack in the given inventory slot.
     */
    static WritData data(ServerPlayer p, int slot) {
        return WritData.get(p.getInventory().getItem(slot));
    }

    @Test
    void aKillAdvancesTheKillersFirstMatchingWrit() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        ServerPlayer other = new ServerPlayer(g.level(), "Other");
        // Owned by another player, so it must be skipped even though it sits first and matches the
        // target.
        p.getInventory().setItem(0, writ(other, VarmintTarget.ZOMBIE, 2, WritData.Status.ACTIVE));
        // Owned by the killer but for skeletons, so zombie kills must not advance it.
        p.getInventory().setItem(1, writ(p, VarmintTarget.SKELETON, 2, WritData.Status.ACTIVE));
        p.getInventory().setItem(2, writ(p, VarmintTarget.ZOMBIE, 2, WritData.Status.ACTIVE));
        p.getInventory().setItem(3, writ(p, VarmintTarget.ZOMBIE, 2, WritData.Status.ACTIVE));
        for (int i = 0; i < 3; i++) {
            Mob z = TestGame.spawn(EntityType.ZOMBIE, g.level(), 7390.5, 0.5);
            // The argument order is victim, then killer.
            FugitiveEventsTest.kill(z, p);
        }
        assertEquals(0, data(p, 0).progress());
        assertEquals(0, data(p, 1).progress());
        assertEquals(WritData.Status.CLEARED, data(p, 2).status());
        assertEquals(1, data(p, 3).progress());
        String told = LawmanEventsTest.told(p);
        // One line per kill, with the count of lines failing and the full text shown.
        assertEquals(3, told.lines().count(), told);
        assertTrue(told.lines().findFirst().orElseThrow().endsWith(": 1/2"), told);
        assertTrue(told.lines().skip(1).findFirst().orElseThrow().contains("cleared!"), told);
    }

    @Test
    void aDeadPlayersOwnWritsFail() {
        Launcher.Game g = TestGame.fresh();
        ServerPlayer p = g.player();
        ServerPlayer other = new ServerPlayer(g.level(), "Other");
        p.getInventory().setItem(0, writ(p, VarmintTarget.ZOMBIE, 2, WritData.Status.ACTIVE));
        p.getInventory().setItem(1, writ(p, VarmintTarget.SPIDER, 2, WritData.Status.CLEARED));
        p.getInventory().setItem(2, writ(other, VarmintTarget.ZOMBIE, 2, WritData.Status.ACTIVE));
        Mob z = TestGame.spawn(EntityType.ZOMBIE, g.level(), 7395.5, 0.5);
        // Reversed order: here the player is the victim and the zombie the killer.
        FugitiveEventsTest.kill(p, z);
        // Both of the dead player's own writs fail, the already cleared one as well as the active
        // one; the writ owned by someone else stays active.
        assertEquals(WritData.Status.FAILED, data(p, 0).status());
        assertEquals(WritData.Status.FAILED, data(p, 1).status());
        assertEquals(WritData.Status.ACTIVE, data(p, 2).status());
        assertEquals("2 of your writs failed", LawmanEventsTest.told(p));
    }
}
