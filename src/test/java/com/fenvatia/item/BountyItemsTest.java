/*
 * Checks the bounty writ and bounty book items. It covers what using a writ says, tearing a writ
 * by sneak-using it, and how a carried writ updates over time. It also covers names and tooltips,
 * the login check, and opening the book. Each test instance builds its own fresh game, level and
 * player in field initializers; writs are made with the board helpers such as outlaw, fugitive and
 * varmint.
 */
package com.fenvatia.item;

import static com.fenvatia.block.Boards.*;
import static com.fenvatia.bounty.WritData.Status.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvatia.TestGame;
import com.fenvatia.block.Boards;
import com.fenvatia.bounty.*;
import com.fenvatia.client.screen.BountyBookScreen;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.registry.ModItems;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class BountyItemsTest {
    /**
     * A varmint bounty needing 6 kills, used as the plain varmint writ in several tests.
     */
    private static final Bounty RATS = varmint(6);

    private final Launcher.Game game = TestGame.fresh();
    private final ServerLevel level = game.level();
    private final ServerPlayer player = game.player();

    /**
     * An overworld position at y 64.
     */
    private static GlobalPos at(int x, int z) {
        return GlobalPos.of(Level.OVERWORLD, new BlockPos(x, 64, z));
    }

    /**
     * Notes the free slot first, then adds the writ, so the returned stack is the one actually
     * stored in the inventory.
     */
    private ItemStack carried(Bounty b, GlobalPos camp, GlobalPos hint) {
        int slot = player.getInventory().getFreeSlot();
        player.getInventory().add(BountyWritItem.create(b, player, camp, hint));
        return player.getInventory().getItem(slot);
    }

    /**
     * Puts a fresh writ carrying the given data in the main hand, uses it, and returns the
     * translation key and arguments of what the player was told.
     */
    private List<Object> use(WritData data) {
        ItemStack s = new ItemStack(ModItems.BOUNTY_WRIT.get());
        data.applyTo(s);
        player.setItemInHand(InteractionHand.MAIN_HAND, s);
        s.use(level, player, InteractionHand.MAIN_HAND);
        return said(player);
    }

    @Test
    void usingTheWritTellsTheTrailOrItsState() {
        player.teleportTo(1110.5, 64, 0.5);
        WritData w = WritData.get(BountyWritItem.create(outlaw(1, 4, 20, null), player, at(1300, 0), at(1247, 0)));
        // An unspawned outlaw writ points the player along the trail with a direction key and a
        // distance.
        assertEquals(List.of("writ_trail", "direction.fenvatia.east", 125), use(w));
        assertEquals(SoundEvents.BOOK_PAGE_TURN, level.sounds.getLast().sound());
        // Once the outlaw has spawned, the message switches to writ_close, with the direction and
        // distance to the new hint.
        assertEquals(List.of("writ_close", "direction.fenvatia.north", 12),
                use(w.withSpawned(new UUID(1, 1)).withHint(at(1110, -12))));
        assertEquals(List.of("writ_trail", "direction.fenvatia.southwest", 25), use(w.withHint(at(1100, 10))));
        // A hint in another dimension gives no direction, only writ_other_world.
        assertEquals("writ_other_world", use(w.withHint(GlobalPos.of(Level.NETHER, BlockPos.ZERO))).getFirst());
        assertEquals("writ_ready", use(w.withStatus(SLAIN)).getFirst());
        assertEquals("writ_failed", use(w.withStatus(FAILED)).getFirst());
        // A varmint writ reports its progress and the needed count, here 2 of 6.
        assertEquals(List.of("writ_varmint", 2, 6), use(WritData.get(BountyWritItem.create(RATS, player, null, null)).withProgress(2)).subList(0, 3));
    }

    @Test
    void sneakUsingTwiceWithinSixtyTicksTearsTheWrit() {
        ItemStack s = BountyWritItem.create(RATS, player, null, null);
        player.setItemInHand(InteractionHand.MAIN_HAND, s);
        player.setShiftKeyDown(true);
        try {
            s.use(level, player, InteractionHand.MAIN_HAND);
            // A second sneak-use after 61 ticks is outside the window, so it asks for confirmation
            // again and the writ survives.
            Launcher.tick(61);
            s.use(level, player, InteractionHand.MAIN_HAND);
            assertEquals(1, s.getCount());
            // This time the second use comes exactly 60 ticks after the last, inside the window,
            // so the writ is torn.
            Launcher.tick(60);
            s.use(level, player, InteractionHand.MAIN_HAND);
        } finally {
            player.setShiftKeyDown(false);
        }
        assertTrue(s.isEmpty());
        assertEquals(List.of("writ_tear_confirm", "writ_tear_confirm", "writ_torn"), told(player));
    }

    @Test
    void aCarriedOutlawWritFlushesTheOutlawOutAndItsHintFollowsHim() {
        player.teleportTo(1150.5, 64, 0.5);
        ItemStack s = carried(outlaw(1, 4, 20, null), at(1180, 0), at(1190, 10));
        // Advances to the next tick divisible by 20.
        Launcher.tick(20 - (int) (level.getGameTime() % 20)); // the writ acts on ticks divisible by 20
        WritData w = WritData.get(s);
        assertTrue(w.spawned());
        OutlawEntity boss = (OutlawEntity) level.getEntity(w.outlaw().orElseThrow());
        assertEquals(w.bounty().id(), boss.getBountyId());
        // Moves the outlaw 10 blocks east so that the next update has to move the hint.
        boss.teleportTo(boss.getX() + 10, boss.getY(), boss.getZ());
        Launcher.tick(20);
        BlockPos hint = WritData.get(s).hint().orElseThrow().pos();
        // The new hint must lie within 4 blocks of the outlaw and more than 3 blocks from the old
        // hint.
        assertTrue(hint.distSqr(boss.blockPosition()) <= 16 && hint.distSqr(w.hint().orElseThrow().pos()) > 9, hint + " " + boss);
    }

    @Test
    void aCarriedFugitiveWritFailsWhenThePostingLapsesAndElseRefreshesItsHint() {
        player.teleportTo(1123.5, 64, 45.5);
        Bounty wanted = fugitive(player.getUUID());
        // Both writs are fugitive bounties on the player, but only the live one is posted to the
        // ledger, under a made-up key.
        ItemStack lapsed = carried(fugitive(player.getUUID()), null, null), live = carried(wanted, null, at(0, 0));
        FugitiveLedger.get(game.server()).put(new UUID(5, 5), wanted);
        try {
            // Advances to the next tick divisible by 200, where the carried fugitive writs are
            // checked.
            Launcher.tick(200 - (int) (level.getGameTime() % 200));
        } finally {
            // The posting is removed again even if the tick fails.
            FugitiveLedger.get(game.server()).remove(new UUID(5, 5));
        }
        assertEquals(FAILED, WritData.get(lapsed).status());
        // With the player at 1123.5, 45.5, the refreshed hint is expected at 1120, 40.
        assertEquals(new BlockPos(1120, 64, 40), WritData.get(live).hint().orElseThrow().pos());
        assertEquals(ACTIVE, WritData.get(live).status());
    }

    /**
     * Collects the translation key of each tooltip line, drops the shared writ prefix, and joins
     * the keys with spaces.
     */
    private String tooltip(ItemStack s) {
        StringBuilder b = new StringBuilder();
        s.getItem().appendHoverText(s, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, c -> b.append(' ').append(key(c)), TooltipFlag.NORMAL);
        return b.toString().replace("tooltip.fenvatia.writ.", "").trim();
    }

    @Test
    void itsNameAndTooltipFollowItsKind() {
        ItemStack rats = BountyWritItem.create(RATS, player, null, null), blank = new ItemStack(ModItems.BOUNTY_WRIT.get());
        ItemStack crane = BountyWritItem.create(outlaw(1, 4, 20, OutlawTrait.SLIPPERY), player, null, null);
        ItemStack wanted = BountyWritItem.create(fugitive(new UUID(5, 5)), player, null, null);
        assertEquals("item.fenvatia.bounty_writ.varmint", key(rats.getHoverName()));
        assertEquals("item.fenvatia.bounty_writ.outlaw", key(crane.getHoverName()));
        assertEquals("item.fenvatia.bounty_writ", key(blank.getHoverName()));
        assertEquals("tier progress reward owner", tooltip(rats));
        // An outlaw writ with a trait shows more lines than a varmint writ, including follow and
        // capture lines.
        assertEquals("tier dead_or_alive null reward owner follow capture", tooltip(crane));
        assertEquals("tier dead_only reward owner follow capture", tooltip(wanted));
        WritData.get(crane).withStatus(FAILED).applyTo(crane);
        assertTrue(tooltip(crane).endsWith("owner failed"));
        WritData.get(rats).withProgress(6).applyTo(rats);
        // A varmint writ at its full count of 6 shows as ready.
        assertTrue(tooltip(rats).endsWith("owner ready"));
        assertEquals("blank", tooltip(blank));
    }

    @Test
    void atLoginActiveWritsWhoseBountyWasSlainMeanwhileTurnSlain() {
        Bounty slain = outlaw(1, 4, 20, null), failedSlain = outlaw(1, 4, 20, null);
        ItemStack active = carried(slain, null, null), failed = carried(failedSlain, null, null), alive = carried(outlaw(1, 4, 20, null), null, null);
        WritData.get(failed).withStatus(FAILED).applyTo(failed);
        BountyLedger ledger = BountyLedger.get(game.server());
        // Both bounties are marked slain before the login event fires.
        ledger.markSlain(slain.id());
        ledger.markSlain(failedSlain.id());
        try {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        } finally {
            // The slain marks are forgotten again even if the event throws.
            ledger.forget(slain.id());
            ledger.forget(failedSlain.id());
        }
        // Only the writ that was still active turns slain: the failed one stays failed, and one
        // whose bounty was not slain stays active.
        assertEquals(List.of(SLAIN, FAILED, ACTIVE),
                List.of(WritData.get(active).status(), WritData.get(failed).status(), WritData.get(alive).status()));
        assertFalse(WritData.get(alive).isReady());
    }

    /**
     * Clears recorded sounds so that the last sound heard is the one from this use.
     */
    private InteractionResult useBook(Level level, Player player) {
        level.sounds.clear();
        ItemStack book = new ItemStack(ModItems.BOUNTY_BOOK.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, book);
        InteractionResult r = book.use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(SoundEvents.BOOK_PAGE_TURN, level.sounds.getLast().sound());
        return r;
    }

    @Test
    void usingTheBookTurnsAPageAndOpensTheBookScreenOnTheClient() {
        Minecraft mc = Minecraft.getInstance();
        Launcher.tick(1);
        mc.setScreen(null);
        // A server-side use succeeds but opens no screen.
        assertEquals(InteractionResult.SUCCESS, useBook(player.level(), player));
        assertNull(mc.screen);
        // A client-side use succeeds and opens the bounty book screen.
        assertEquals(InteractionResult.SUCCESS, useBook(mc.level, mc.player));
        assertInstanceOf(BountyBookScreen.class, mc.screen);
        mc.setScreen(null);
    }
}
