/*
 * Renders a bounty board block entity on the test client and inspects what the frame submitted:
 * heading and notice strings, portrait frames from the board's atlas, each poster's portrait
 * texture, and the plaque area that changes with the viewer's lawman state. `board` places the
 * block the way an item placement does, so the master block entity exists before rendering. The
 * second test sends an oath payload to the player between two renders, so the same board is drawn
 * once with the deputy plaque and once with the oath text.
 */
package com.fenvatia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.TestGame;
import com.fenvatia.block.BountyBoardBlockEntity;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.VarmintTarget;
import com.fenvatia.client.render.BountyBoardRenderer;
import com.fenvatia.client.render.OutlawRenderer;
import com.fenvatia.law.LawmanData;
import com.fenvatia.network.OathPayload;
import com.fenvatia.registry.ModAttachments;
import com.fenvatia.registry.ModBlocks;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class BountyBoardRendererTest {
    /** Places a whole board with its master at pos, as placing the item does. */
    private static BountyBoardBlockEntity board(ServerLevel level, BlockPos pos) {
        // Both `setBlock` and `setPlacedBy` are called, because placing the block alone skips the
        // placement hook; the placer here is null and the stack empty.
        BlockState state = ModBlocks.BOUNTY_BOARD.get().defaultBlockState();
        level.setBlock(pos, state, Block.UPDATE_ALL);
        state.getBlock().setPlacedBy(level, pos, state, null, ItemStack.EMPTY);
        return (BountyBoardBlockEntity) level.getBlockEntity(pos);
    }

    private static Identifier portrait(Bounty b) {
        // An outlaw poster shows the skin of that outlaw, and a varmint poster shows the texture
        // of its target type, looked up by id.
        return b.isOutlaw() ? OutlawRenderer.skin(b.skin()) : VarmintTarget.byId(b.target()).texture;
    }

    /** Portrait frames: the 12x12 atlas cell at (80, 0). */
    private static long frames(SubmitNodeCollector nodes) {
        // A frame is counted as geometry drawn with the atlas whose last vertex has UV (80/128,
        // 0), the top-left of the frame cell in a 128-wide atlas. Other sprites from the same
        // atlas are left out.
        return Frames.drawnWith(nodes, BountyBoardRenderer.ATLAS).stream()
                .filter(g -> g.vertices().getLast().u == 80 / 128f && g.vertices().getLast().v == 0).count();
    }

    @Test
    void postersWithPortraitsAnEmptyNailAndTheNoticeForANewcomer() {
        var game = TestGame.fresh();
        Minecraft mc = Frames.join(game.player());
        BountyBoardBlockEntity be = board(game.level(), new BlockPos(3040, 64, 3040));
        // Fills every slot and then takes slot 1, so exactly the posters in slots 0 and 2 remain
        // around an empty nail.
        be.fillEmptySlots(true);
        be.take(1);

        SubmitNodeCollector nodes = mc.renderBlockEntity(be, 0f);
        Frames.assertOwnTexturesExist(nodes);
        List<String> text = nodes.strings();
        assertEquals("BOUNTIES", text.getFirst());
        // The notice appears exactly once, for the single emptied slot.
        assertEquals(1, Collections.frequency(text, "Fresh bills in"));
        // Two frames, one for each remaining poster, so the empty nail draws no portrait frame.
        assertEquals(2, frames(nodes));
        for (Bounty b : List.of(be.get(0), be.get(2))) {
            assertFalse(Frames.drawnWith(nodes, portrait(b)).isEmpty(), b.toString());
        }
        // A player with no badge sees the recruiting notice rather than any oath text.
        assertTrue(text.contains("DEPUTIES WANTED"));
        assertFalse(text.contains("OATH OF OFFICE"));
    }

    @Test
    void aDeputySeesThePlaqueUnlessAnOathIsUnderWay() {
        var game = TestGame.fresh();
        ServerPlayer p = game.player();
        // Giving the badge at reputation 0 is enough for the deputy plaque to replace the
        // recruiting notice.
        p.setData(ModAttachments.LAWMAN, LawmanData.DEFAULT.withBadge(true, 0));
        Minecraft mc = Frames.join(p);
        BlockPos pos = new BlockPos(3050, 64, 3040);
        BountyBoardBlockEntity be = board(game.level(), pos);

        List<String> text = mc.renderBlockEntity(be, 0f).strings();
        assertTrue(text.contains("Deputy Player"), text.toString());
        assertFalse(text.contains("DEPUTIES WANTED"));

        // A SWORN oath payload for this board's position makes the next render show the oath text
        // and hide the plaque.
        PacketDistributor.sendToPlayer(p, new OathPayload(pos, OathPayload.SWORN));
        text = mc.renderBlockEntity(be, 0f).strings();
        assertTrue(text.containsAll(List.of("OATH OF OFFICE", "I, Player, do solemnly swear", "SWORN")), text.toString());
        assertFalse(text.contains("Deputy Player"));
    }
}
