/*
 * Checks the star badge drawn on players: which rank it shows, that it appears on every player
 * model type, that it sits further out over a poncho, and when no star appears. `star` builds the
 * player render state and reads the star data from it, which is null when no star should be drawn.
 * `badgeOut` measures how far the badge sprite sits horizontally from the player's vertical axis,
 * so a chest item's push can be compared against a bare chest.
 */
package com.fenvatia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvatia.TestGame;
import com.fenvatia.client.render.StarLayer;
import com.fenvatia.law.LawmanData;
import com.fenvatia.law.Rank;
import com.fenvatia.registry.ModAttachments;
import com.fenvatia.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class PlayerStarTest {
    private static StarLayer.StarRender star(Minecraft mc, LocalPlayer lp) {
        // Looks up the renderer for the player's current model type, so changing `modelType`
        // changes which renderer is checked.
        return mc.playerRenderers.get(lp.getModelType()).createRenderState(lp, 0f).getRenderData(StarLayer.STAR);
    }

    /** Horizontal distance of the badge (the second star sprite) from the player's axis. */
    private static double badgeOut(SubmitNodeCollector nodes, LocalPlayer lp) {
        List<SubmitNodeCollector.Vertex> badge = Frames.drawnWith(nodes, StarLayer.TEXTURE).get(1).vertices();
        // Averages the horizontal distance of the badge's vertices from the player's x/z, ignoring
        // height.
        return badge.stream().mapToDouble(v -> Math.hypot(Frames.world(v).x - lp.getX(), Frames.world(v).z - lp.getZ()))
                .average().orElseThrow();
    }

    @Test
    void aDeputizedPlayerWearsTheBadgeOfHisRankOnEverySkin() {
        ServerPlayer p = TestGame.fresh().player();
        p.teleportTo(3020.5, 64, 3020.5);
        // A reputation of 1,000,000 is enough to reach the marshal rank.
        LawmanData data = LawmanData.DEFAULT.withBadge(true, 1_000_000);
        assertEquals(Rank.MARSHAL, data.rank());
        p.setData(ModAttachments.LAWMAN, data);
        Minecraft mc = Frames.join(p);
        LocalPlayer lp = mc.player;

        for (PlayerModelType skin : PlayerModelType.values()) {
            lp.modelType = skin;
            // On every model type, the render data holds the marshal rank and false for the second
            // field, with no chest item equipped.
            assertEquals(new StarLayer.StarRender(Rank.MARSHAL, false), star(mc, lp));
            var stars = Frames.drawnWith(mc.renderEntity(lp, 0f), StarLayer.TEXTURE);
            // backing, badge and (at age 0) the glint; the marshal's column starts at u 32 of 64
            assertEquals(3, stars.size(), skin.toString());
            // The marshal column starts at u 32/64 = 0.5 on the badge sprite.
            assertEquals(0.5f, stars.get(1).vertices().getFirst().u, 1e-6);
        }
        lp.modelType = PlayerModelType.WIDE;
        double bare = badgeOut(mc.renderEntity(lp, 0f), lp);

        // With the poncho equipped the second field turns true, and the badge sits more than 0.05
        // further from the axis than on the bare wide model.
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.POT_PONCHO.get()));
        assertEquals(new StarLayer.StarRender(Rank.MARSHAL, true), star(mc, lp));
        assertTrue(badgeOut(mc.renderEntity(lp, 0f), lp) > bare + 0.05);
    }

    @Test
    void noStarForAHiddenStarAnInvisiblePlayerOrANonDeputy() {
        ServerPlayer p = TestGame.fresh().player();
        p.setData(ModAttachments.LAWMAN, LawmanData.DEFAULT.withBadge(true, 0).withStarVisible(false));
        Minecraft mc = Frames.join(p);
        LocalPlayer lp = mc.player;
        // A hidden star gives no render data and draws no star sprite.
        assertNull(star(mc, lp));
        assertTrue(Frames.drawnWith(mc.renderEntity(lp, 0f), StarLayer.TEXTURE).isEmpty());

        p.setData(ModAttachments.LAWMAN, LawmanData.DEFAULT.withBadge(true, 0));
        lp.setInvisible(true);
        // An invisible player gets no star even though the star is visible, and the star returns
        // as DEPUTY at reputation 0 once the player is visible again.
        assertNull(star(mc, lp));
        lp.setInvisible(false);
        assertEquals(new StarLayer.StarRender(Rank.DEPUTY, false), star(mc, lp));

        p.setData(ModAttachments.LAWMAN, LawmanData.DEFAULT);
        // Default lawman data has no badge, so there is no star.
        assertNull(star(mc, lp));
    }
}
