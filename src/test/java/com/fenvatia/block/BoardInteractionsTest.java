/*
 * Drives the bounty board from the player's side through the Boards click helpers and checks what
 * comes back. The cases cover the interaction result, the messages the player is told, block
 * events and sounds, dropped payouts and the lawman record. Each test gets a freshly reset game
 * from its field initialisers and places its own board at a distinct x, four blocks apart, because
 * the reset discards entities but leaves placed blocks behind. The shared config values that tests
 * change are put back after each test.
 */
package com.fenvatia.block;

import static com.fenvatia.block.Boards.*;
import static com.fenvatia.bounty.WritData.Status.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenvatia.*;
import com.fenvatia.bounty.*;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.item.BountyWritItem;
import com.fenvatia.lasso.LassoService;
import com.fenvatia.law.*;
import com.fenvatia.network.OathPayload;
import com.fenvatia.registry.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.*;

class BoardInteractionsTest {
    /**
     * Fixed bounties shared by several tests: a six-rat varmint job and a plain outlaw with no
     * trait.
     */
    static final Bounty RATS = varmint(6), CRANE = outlaw(2, 10, 35, null);

    /**
     * JUnit builds a new instance for each test, so every test starts from TestGame.fresh().
     */
    private final Launcher.Game game = TestGame.fresh();
    private final ServerLevel level = game.level();
    private final ServerPlayer player = game.player();

    private BlockPos placed(int x) {
        BlockPos at = new BlockPos(x, 64, 0);
        place(player, at);
        return at;
    }

    @AfterEach
    void reset() {
        LawService.cancelOath(player, false);
        // DoaConfig values are static and outlive a test, so each value a test may set is restored
        // to its default here.
        for (var v : List.of(DoaConfig.DEPUTIZE_COST, DoaConfig.MIN_DISTANCE_T2, DoaConfig.MAX_DISTANCE_T2)) v.set(v.getDefault());
        DoaConfig.PAYOUT_ITEM.set(DoaConfig.PAYOUT_ITEM.getDefault());
    }

    /**
     * Gives the player a badge with the given reputation, which sets the rank that the board
     * checks.
     */
    private void badge(int rep) {
        LawService.set(player, LawmanData.DEFAULT.withBadge(true, rep));
    }

    @Test
    void clicksOnTheBackOrOffThePanelDoNothing() {
        BlockPos at = placed(1054);
        // A click on the south face counts as the back, and x = 0.05 lies off the panel, so both
        // pass without starting an oath or telling the player anything.
        assertEquals(InteractionResult.PASS, click(player, at, 1.0, 1.3, Direction.SOUTH));
        assertEquals(InteractionResult.PASS, click(player, at, 0.05, 1.3));
        assertFalse(LawService.isSwearing(player));
        assertEquals(List.of(), told(player));
    }

    @Test
    void aWantedPlayerCanOnlyPayHisFineThenAnUnbadgedOneBeginsTheOath() {
        BlockPos at = placed(1058);
        LawService.set(player, LawmanData.DEFAULT.withInfamy(LawmanData.WANTED_AT));
        try {
            // While wanted, the first slot only handles the fine, so with no emeralds the player
            // is told there is nothing to pay with.
            clickSlot(player, at, 0);
            assertEquals(List.of("fine.none"), told(player));
            FugitiveService.update(player);
            player.getInventory().add(new ItemStack(Items.EMERALD, 14));
            clickSlot(player, at, 0);
            assertEquals(List.of("fine.paid"), told(player));
            // All 14 emeralds are taken, and only after the fine is settled does the same slot
            // begin the oath for an unbadged player.
            assertEquals(0, player.getInventory().countItem(Items.EMERALD));
            assertFalse(LawService.data(player).isWanted());
            assertFalse(LawService.isSwearing(player));
            clickSlot(player, at, 0);
            assertTrue(LawService.isSwearing(player));
            assertEquals(List.of("oath_begin"), told(player));
        } finally {
            // Drops any ledger entry that the update added, even when an assertion above fails.
            FugitiveLedger.get(game.server()).remove(player.getUUID());
        }
    }

    @Test
    void takingAPosterGivesTheWritAndLeavesAnEmptyNail() {
        BlockPos at = placed(1062);
        badge(0);
        post(board(level, at), RATS, null, null);
        assertEquals(InteractionResult.SUCCESS_SERVER, clickSlot(player, at, 0));
        WritData writ = WritData.get(player.getInventory().getItem(0));
        assertEquals(RATS, writ.bounty());
        // A varmint writ is issued active and owned by the taker, and it has no camp.
        assertTrue(writ.isOwnedBy(player.getUUID()) && writ.status() == ACTIVE && writ.camp().isEmpty());
        assertNull(board(level, at).get(0));
        assertEquals(List.of("accepted_varmint"), told(player));
        // This is well short of the 3500 ticks before a refill, so the nail is still empty at the
        // next click.
        Launcher.tick(1300); // 3500 ticks to the refill
        clickSlot(player, at, 0);
        assertEquals(List.of("empty_nail", 3), said(player));
    }

    @Test
    void anOutlawWritGetsACampAtTheTiersDistanceAndDropsWhenTheInventoryIsFull() {
        BlockPos at = placed(1066);
        badge(150);
        DoaConfig.MIN_DISTANCE_T2.set(100);
        DoaConfig.MAX_DISTANCE_T2.set(120);
        // Filling all 36 main slots leaves no room, so the writ must be dropped as an item near
        // the player.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.EMERALD, 64));
        post(board(level, at), null, CRANE, null);
        clickSlot(player, at, 1);
        ItemEntity drop = level.getEntitiesOfClass(ItemEntity.class, new AABB(player.blockPosition()).inflate(3),
                e -> e.getItem().is(ModItems.BOUNTY_WRIT.get())).getFirst();
        WritData writ = WritData.get(drop.getItem());
        BlockPos camp = writ.camp().orElseThrow().pos();
        double d = Math.sqrt(camp.distSqr(at));
        // The camp lies within the configured 100–120 distance for tier 2, with one block of slack
        // because both ends are block positions.
        assertTrue(d >= 99 && d <= 121);
        // The hint lies within a squared distance of 2·22², about 31 blocks, of the camp.
        assertTrue(writ.hint().orElseThrow().pos().distSqr(camp) <= 2 * 22 * 22);
        assertEquals(List.of("accepted_outlaw"), told(player));
    }

    @Test
    void aRankTooLowOrTooManyWritsShakeThePosterAndAreRefused() {
        BlockPos at = placed(1070);
        badge(0);
        post(board(level, at), RATS, CRANE, null);
        clickSlot(player, at, 1);
        assertEquals(List.of("rank_too_low"), told(player));
        // The refusal fires a deny block event whose parameter is the clicked slot, which shakes
        // that poster.
        assertEquals(new Level.Event(BountyBoardBlockEntity.EVENT_DENY, at, 1), level.blockEvents.getLast());
        assertEquals(SoundEvents.VILLAGER_NO, level.sounds.getLast().sound());
        player.getInventory().add(BountyWritItem.create(CRANE, player, null, null));
        clickSlot(player, at, 0);
        assertEquals(List.of("too_many_writs"), told(player));
        assertEquals(new Level.Event(BountyBoardBlockEntity.EVENT_DENY, at, 0), level.blockEvents.getLast());
        // A refused poster stays on its nail.
        assertNotNull(board(level, at).get(1));
    }

    @Test
    void aFugitivePosterStaysUpRefusesTheFugitiveAndGivesOneWritPerHunter() {
        BlockPos at = placed(1074);
        badge(500);
        // The second fugitive uses an arbitrary id that belongs to no player present.
        Bounty own = fugitive(player.getUUID()), other = fugitive(new UUID(7, 7));
        post(board(level, at), null, own, other);
        clickSlot(player, at, 1);
        assertEquals(List.of("fugitive.self"), told(player));
        assertEquals(0, LawService.countActiveWrits(player));
        clickSlot(player, at, 2);
        // The second click is refused because the hunter already holds a writ for this fugitive,
        // and the poster stays for other hunters.
        clickSlot(player, at, 2);
        assertEquals(List.of("accepted_fugitive", "fugitive.have"), told(player));
        assertEquals(1, LawService.countActiveWrits(player));
        assertEquals(other, board(level, at).get(2));
    }

    @Test
    void theStripShowsTheStatusAndTheRestOfThePanelPasses() {
        BlockPos at = placed(1078);
        badge(10);
        // The status strip reports the rank and reputation together with the next rank and its
        // threshold of 150.
        assertEquals(InteractionResult.SUCCESS_SERVER, click(player, at, 1.0, 0.8));
        assertEquals(List.of("status", "rank.fenvatia.deputy", 10, 150, "rank.fenvatia.sheriff", 0), said(player));
        badge(500);
        click(player, at, 1.0, 0.8);
        assertEquals("status_max", said(player).getFirst());
        // A click high on the left of the panel hits neither a poster nor the strip.
        assertEquals(InteractionResult.PASS, click(player, at, 0.2, 1.8));
        assertEquals(List.of(), told(player));
    }

    /**
     * Returns the most recent oath payload sent to this player, whose second field is 1 when the
     * oath begins, 2 when it completes and 0 when it breaks.
     */
    private OathPayload lastOath() {
        return (OathPayload) PacketDistributor.SENT.stream().filter(s -> s.player() == player && s.payload() instanceof OathPayload)
                .toList().getLast().payload();
    }

    @Test
    void anOathHeldEightyTicksAtTheBoardDeputizesAndTakesTheCost() {
        BlockPos at = placed(1082);
        DoaConfig.DEPUTIZE_COST.set(3);
        player.getInventory().add(new ItemStack(Items.EMERALD, 5));
        clickSlot(player, at, 1);
        assertEquals(new OathPayload(at, 1), lastOath());
        assertEquals(List.of("oath_begin"), told(player));
        level.sounds.clear();
        // After 79 ticks the oath is still running, and three chimes have marked its progress so
        // far.
        Launcher.tick(79);
        assertFalse(LawService.data(player).deputized());
        assertEquals(3, level.sounds.stream().filter(s -> s.sound() == SoundEvents.NOTE_BLOCK_CHIME.value()).count());
        Launcher.tick(1);
        assertTrue(LawService.data(player).deputized());
        // The oath completes on the 80th tick and takes the cost of 3 from the 5 emeralds, leaving
        // 2, and it hands out a bounty book.
        assertEquals(2, player.getInventory().countItem(Items.EMERALD));
        assertEquals(1, player.getInventory().countItem(ModItems.BOUNTY_BOOK.get()));
        assertEquals(List.of("subtitle.fenvatia.deputized", "title.fenvatia.deputized"), told(player));
        assertEquals(new OathPayload(at, 2), lastOath());
        assertFalse(LawService.isSwearing(player));
    }

    /** Begins the oath and breaks it a tick later. */
    private void breaks(BlockPos at, Runnable breaker, Runnable mend) {
        clickSlot(player, at, 1);
        Launcher.tick(1);
        breaker.run();
        try {
            // The finally restores the player's state even if the tick throws, so the next case in
            // the same test starts from a clean position.
            Launcher.tick(1);
        } finally {
            mend.run();
        }
        assertFalse(LawService.isSwearing(player));
        assertEquals(List.of("oath_begin", "oath_broken"), told(player));
        assertEquals(new OathPayload(at, 0), lastOath());
        // A full oath's worth of ticks after the break shows that the broken oath cannot finish on
        // its own.
        Launcher.tick(80);
        assertFalse(LawService.data(player).deputized());
    }

    @Test
    void leavingLookingAwayChangingDimensionOrLosingTheBoardBreaksTheOath() {
        BlockPos at = placed(1086);
        double x = player.getX(), z = player.getZ();
        // Each lambda pair breaks the oath by distance, by look, by dimension or by removing the
        // board, then undoes the change.
        breaks(at, () -> player.teleportTo(x, 64, z - 5), () -> player.teleportTo(x, 64, z));
        breaks(at, () -> player.setYRot(180), () -> player.setYRot(0));
        breaks(at, () -> player.setLevel(game.server().getLevel(Level.NETHER)), () -> player.setLevel(level));
        breaks(at, () -> level.setBlockAndUpdate(at, Blocks.AIR.defaultBlockState()), () -> { });
    }

    @Test
    void theCostIsCheckedWhenTheOathBeginsAndAgainWhenItEnds() {
        BlockPos at = placed(1090);
        DoaConfig.DEPUTIZE_COST.set(3);
        player.getInventory().add(new ItemStack(Items.EMERALD, 2));
        // Two emeralds are below the cost of 3, so the oath is refused at the start.
        clickSlot(player, at, 1);
        assertFalse(LawService.isSwearing(player));
        player.getInventory().add(new ItemStack(Items.EMERALD, 1));
        clickSlot(player, at, 1);
        assertTrue(LawService.isSwearing(player));
        // With the inventory emptied mid-oath, the check at the end fails, so the player is not
        // deputized and the oath reports as broken.
        player.getInventory().clearContent();
        Launcher.tick(80);
        assertFalse(LawService.data(player).deputized());
        assertEquals(List.of("oath_cost", "oath_begin", "oath_cost"), told(player));
        assertEquals(new OathPayload(at, 0), lastOath());
    }

    /**
     * Adds a writ to the player's inventory with its progress and status set directly.
     */
    private ItemStack writ(Bounty b, WritData.Status status, int progress) {
        ItemStack s = BountyWritItem.create(b, player, null, null);
        WritData.get(s).withProgress(progress).withStatus(status).applyTo(s);
        player.getInventory().add(s);
        return s;
    }

    /** A wanted outlaw, surrendered (as loaded from a save), by the board. */
    private OutlawEntity prisoner(Bounty b, BlockPos near) {
        OutlawEntity o = new OutlawEntity(ModEntities.OUTLAW.get(), level);
        o.setupWanted(b, player.getUUID());
        // Surrender is set through the saved tag and a reload, so the outlaw arrives surrendered
        // as if it had been loaded from a save, two blocks north of the board.
        TagValueOutput out = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        o.saveWithoutId(out);
        out.putBoolean("Surrendered", true);
        o.load(TagValueInput.createWithoutContext(ProblemReporter.DISCARDING, out.buildResult()));
        o.teleportTo(near.getX() + 0.5, near.getY(), near.getZ() - 2);
        level.addFreshEntity(o);
        return o;
    }

    private boolean done(String advancement) {
        return player.getAdvancements().isDone(FenvaTia.id(advancement));
    }

    @Test
    void cashingInPaysReadySlainAndSurrenderedBountiesAndTakesThePrisoners() {
        BlockPos at = placed(1094);
        badge(0);
        Bounty rats = varmint(6), slain = outlaw(2, 10, 35, null), leashed = outlaw(3, 20, 60, OutlawTrait.SLIPPERY), roped = outlaw(1, 4, 20, null);
        writ(rats, ACTIVE, 6);
        writ(slain, ACTIVE, 0);
        writ(leashed, ACTIVE, 0);
        writ(roped, ACTIVE, 0);
        BountyLedger.get(game.server()).markSlain(slain.id());
        OutlawEntity onLead = prisoner(leashed, at), onRope = prisoner(roped, at);
        onLead.setLeashedTo(player, true);
        LassoService.capture(player, onRope);

        click(player, at, 1.0, 1.8);

        // The expected numbers follow from the bounties. The varmint pays 6 emeralds and 12
        // reputation, and the slain outlaw pays its posted 10 and 35. The two live prisoners pay
        // half again, 20→30 and 4→6 in emeralds and 60→90 and 20→30 in reputation.
        assertEquals(6 + 10 + 30 + 6, dropped(level, at, Items.EMERALD));
        assertEquals(0, player.getInventory().countItem(ModItems.BOUNTY_WRIT.get()));
        assertTrue(onLead.isRemoved() && onRope.isRemoved());
        // Cashing in clears the slain mark from the ledger.
        assertFalse(BountyLedger.get(game.server()).isSlain(slain.id()));
        LawmanData d = LawService.data(player);
        assertEquals(List.of(12 + 35 + 90 + 30, 4, Rank.SHERIFF, 4 + 7 + 3), List.of(d.reputation(), d.closed(), d.rank(), d.notoriety()));
        List<BountyRecords.Entry> records = player.getData(ModAttachments.BOUNTY_RECORDS).entries();
        assertEquals(4, records.size());
        // The record's day is counted from 1, so game time 0 is day 1.
        assertTrue(records.stream().anyMatch(e -> e.alive() && e.tier() == 3 && e.paid() == 30 && e.rep() == 90
                && e.day() == level.getGameTime() / 24000 + 1));
        assertTrue(done("payday") && done("alive") && done("most_wanted"));
        List<String> keys = told(player);
        assertTrue(keys.containsAll(List.of("paid_alive", "paid_dead",
                "paid_varmint", "paid_total", "title.fenvatia.promoted")));
    }

    @Test
    void writsNotDueAndPrisonersWithoutAWritAreNotPaid() {
        BlockPos at = placed(1098);
        badge(0);
        // Progress 5 of 6 is not due, a failed writ does not pay, and another hunter's cleared
        // writ does not pay either.
        writ(varmint(6), ACTIVE, 5);
        writ(varmint(6), FAILED, 6);
        ItemStack others = BountyWritItem.create(varmint(6), new ServerPlayer(level, "Other"), null, null);
        WritData.get(others).withStatus(CLEARED).applyTo(others);
        player.getInventory().add(others);
        OutlawEntity loose = prisoner(outlaw(1, 4, 20, null), at);
        loose.setLeashedTo(player, true);
        Bounty other = outlaw(1, 4, 20, null);
        writ(other, ACTIVE, 0);
        // This prisoner has a writ but is neither leashed nor roped, so it is not taken.
        prisoner(other, at);

        // A click on the strip still checks for payouts first, and with nothing payable only the
        // status is told.
        click(player, at, 1.0, 0.8);

        assertEquals(List.of("status"), told(player));
        assertEquals(0, dropped(level, at, Items.EMERALD));
        assertEquals(4, player.getInventory().countItem(ModItems.BOUNTY_WRIT.get()));
        assertFalse(loose.isRemoved());
    }

    @Test
    void cashingInComesBeforeTheFineAndPaysInTheConfiguredCurrency() {
        BlockPos at = placed(1102);
        LawService.set(player, LawmanData.DEFAULT.withInfamy(LawmanData.WANTED_AT));
        DoaConfig.PAYOUT_ITEM.set("minecraft:gold_ingot");
        writ(varmint(100), CLEARED, 6);
        clickSlot(player, at, 0);
        assertEquals(100, dropped(level, at, Items.GOLD_INGOT));
        // The 100 ingots fill two entities, a stack of 64 and one of 36.
        assertEquals(2, level.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(4)).size());
        assertFalse(told(player).contains("fine.none"));
        // Cashing in uses up the click, so the fine is not taken and the player stays wanted.
        assertTrue(LawService.data(player).isWanted());
    }
}
