/*
 * Opens the bounty book on the client for a badged player with four closed outlaw records and
 * checks the drawn text, textures and page turning. `draw` pulls the current screen's render state
 * into a fresh extractor, and `page` finds the back or forward page button. The first spread holds
 * the title page and the newest record, each later spread holds two older records, and the buttons
 * show or hide at either end. Pressing the one other button closes the screen.
 */
package com.fenvatia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.FenvaTia;
import com.fenvatia.TestGame;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.BountyGenerator;
import com.fenvatia.bounty.BountyRecords;
import com.fenvatia.client.render.OutlawRenderer;
import com.fenvatia.client.screen.BountyBookScreen;
import com.fenvatia.law.LawmanData;
import com.fenvatia.registry.ModAttachments;
import com.fenvatia.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.PageButton;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class BountyBookScreenTest {
    private static GuiGraphicsExtractor draw(Minecraft mc) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        mc.screen.extractRenderState(g, 0, 0, 0f);
        return g;
    }

    private static PageButton page(Minecraft mc, boolean forward) {
        return mc.screen.widgets.stream().filter(w -> w instanceof PageButton b && b.isForward == forward)
                .map(PageButton.class::cast).findFirst().orElseThrow();
    }

    @Test
    void theBookOpensOnTheClientShowsTheRecordAndTurnsOneSpreadAtATime() {
        ServerPlayer p = TestGame.fresh().player();
        // Reputation 40 is what the title page prints as "Reputation: 40".
        p.setData(ModAttachments.LAWMAN, LawmanData.DEFAULT.withBadge(true, 40));
        List<Bounty> closed = new ArrayList<>();
        for (int day = 1; day <= 4; day++) {
            Bounty b = BountyGenerator.rollOutlaw(p.getRandom(), 1);
            closed.add(b);
            // The flag is true on days 2 and 4 and false on 1 and 3, matching the "2 dead, 2
            // alive" line; the day number also appears in each record's "No. n · Day n" heading.
            BountyRecords.add(p, b, day % 2 == 0, 10, 2, day);
        }
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BOUNTY_BOOK.get()));
        Minecraft mc = Frames.join(p);

        // Using the book with the server-side player and level opens nothing, so the screen only
        // appears from the client-side call below.
        ModItems.BOUNTY_BOOK.get().use(p.level(), p, InteractionHand.MAIN_HAND);
        assertNull(mc.screen);
        ModItems.BOUNTY_BOOK.get().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
        assertInstanceOf(BountyBookScreen.class, mc.screen);

        GuiGraphicsExtractor g = draw(mc);
        // The book's background must be the first thing blitted.
        assertEquals(FenvaTia.id("textures/gui/bounty_book.png"), g.blits.getFirst().texture());
        assertTrue(g.blits.stream().filter(b -> b.texture().getNamespace().equals("fenvatia"))
                .allMatch(b -> mc.getResourceManager().getResource(b.texture()).isPresent()));
        // The first spread pairs the title page with record No. 4, the newest, named after the
        // last outlaw rolled.
        assertTrue(g.strings().containsAll(List.of("Lawman's Record", "kept by Player", "Reputation: 40",
                "Outlaws: 2 dead, 2 alive", "Earned: 40", "No. 4 · Day 4", closed.get(3).name())), g.strings().toString());
        assertTrue(g.blits.stream().anyMatch(b -> b.texture().equals(OutlawRenderer.skin(closed.get(3).skin()))));
        PageButton back = page(mc, false);
        PageButton forward = page(mc, true);
        // On the first spread there is nowhere to go back to, so only the forward button is
        // visible.
        assertFalse(back.visible);
        assertTrue(forward.visible);

        forward.onPress();
        List<String> text = draw(mc).strings();
        // One press moves a whole spread: records 3 and 2 appear and the title page is gone.
        assertTrue(text.containsAll(List.of("No. 3 · Day 3", "No. 2 · Day 2")), text.toString());
        assertFalse(text.contains("Lawman's Record"));
        assertTrue(back.visible && forward.visible);

        forward.onPress();
        assertTrue(draw(mc).strings().contains("No. 1 · Day 1"));
        // Record No. 1 is on the last spread, so the forward button hides.
        assertFalse(forward.visible);
        back.onPress();
        assertTrue(draw(mc).strings().contains("No. 3 · Day 3"));

        // The only widget that is not a page button is taken as the close button, and pressing it
        // clears the screen.
        mc.screen.widgets.stream().filter(w -> !(w instanceof PageButton)).map(Button.class::cast)
                .findFirst().orElseThrow().onPress();
        assertNull(mc.screen);
    }
}
