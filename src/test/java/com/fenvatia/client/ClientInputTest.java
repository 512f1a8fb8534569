/*
 * Covers two client-side inputs: the star toggle key, whose presses reach the server and come back
 * as chat messages, and the oath state the client keeps for a board position for a limited window
 * after each server notice. `starMessages` reads the server player's received chat for the star
 * replies. The oath test calls `stateFor` with explicit game times measured from `t0`, so each
 * expiry boundary is checked to the tick.
 */
package com.fenvatia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.TestGame;
import com.fenvatia.law.LawService;
import com.fenvatia.law.LawmanData;
import com.fenvatia.network.OathPayload;
import com.fenvatia.registry.ModAttachments;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class ClientInputTest {
    private static final BlockPos BOARD = new BlockPos(3000, 64, 3010);

    private static List<String> starMessages(ServerPlayer p) {
        return p.received.stream().map(Component::getString).filter(s -> s.startsWith("Your star")).toList();
    }

    @Test
    void eachPressOfTheKeyTogglesTheStarAndPressesWithoutAPlayerAreDropped() {
        ServerPlayer p = TestGame.fresh().player();
        p.setData(ModAttachments.LAWMAN, LawmanData.DEFAULT.withBadge(true, 0));
        Minecraft mc = Frames.join(p);
        // The toggle key must be registered among the client's key mappings.
        assertTrue(mc.options.keyMappings.contains(DoaKeys.TOGGLE_STAR));

        DoaKeys.TOGGLE_STAR.click();
        Launcher.tick(1);
        // The star starts visible, so the first press hides it.
        assertEquals(List.of("Your star is hidden"), starMessages(p));
        DoaKeys.TOGGLE_STAR.click();
        DoaKeys.TOGGLE_STAR.click();
        Launcher.tick(1);
        // Two presses in the same tick both count, giving three replies in all. Toggling three
        // times from visible leaves the star hidden.
        assertEquals(3, starMessages(p).size());
        assertFalse(p.getData(ModAttachments.LAWMAN).starVisible());

        mc.player = null;
        mc.serverPlayer = null;
        // With no client or server player, this press has nowhere to go.
        DoaKeys.TOGGLE_STAR.click();
        try {
            Launcher.tick(1);
        } finally {
            // The player is rejoined in `finally`, so the client gets its player back even if the
            // tick throws.
            mc.join(p);
        }
        Launcher.tick(1);
        // Still three replies and still hidden after another tick, so the press made without a
        // player was dropped rather than queued.
        assertEquals(3, starMessages(p).size());
        assertFalse(p.getData(ModAttachments.LAWMAN).starVisible());
    }

    @Test
    void oathStatesFromTheServerHoldWhileFresh() {
        ServerPlayer p = TestGame.fresh().player();
        Minecraft mc = Frames.join(p);
        p.getInventory().add(new ItemStack(Items.EMERALD, 64));
        long t0 = mc.level.getGameTime();

        LawService.beginOath(p, BOARD);
        // A started oath reads as state 1 for 200 ticks from t0, so t0+199 is the last tick it
        // holds. It applies only to the board's own position.
        assertEquals(1, ClientOath.stateFor(BOARD, t0 + 199));
        assertEquals(-1, ClientOath.stateFor(BOARD, t0 + 200));
        assertEquals(-1, ClientOath.stateFor(BOARD.above(), t0));
        // Age counts ticks since the state arrived, so t0+7 gives 7.
        assertEquals(7f, ClientOath.age(t0 + 7));

        LawService.cancelOath(p, true);
        // After a cancel the board shows state 0 for 14 ticks, up to t0+13.
        assertEquals(0, ClientOath.stateFor(BOARD, t0 + 13));
        assertEquals(-1, ClientOath.stateFor(BOARD, t0 + 14));

        PacketDistributor.sendToPlayer(p, new OathPayload(BOARD, OathPayload.SWORN));
        // A SWORN notice shows state 2 for 50 ticks, up to t0+49.
        assertEquals(2, ClientOath.stateFor(BOARD, t0 + 49));
        assertEquals(-1, ClientOath.stateFor(BOARD, t0 + 50));
    }
}
