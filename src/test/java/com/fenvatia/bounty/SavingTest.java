/*
 * Saves each kind of persisted state and loads it back, checking that it comes back equal. That
 * covers a board's slots and refill times, a writ stack with extra writ data, lawman data, the
 * bounty service record and the slain-id ledger. save and load wrap a codec in a tag stored under
 * "saved".
 */
package com.fenvatia.bounty;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvatia.TestGame;
import com.fenvatia.block.*;
import com.fenvatia.item.BountyWritItem;
import com.fenvatia.law.LawmanData;
import com.fenvatia.registry.ModAttachments;
import com.mojang.serialization.Codec;
import java.util.UUID;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.*;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

class SavingTest {
    private static <T> CompoundTag save(Codec<T> codec, T value) {
        TagValueOutput out = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        out.store("saved", codec, value);
        return out.buildResult();
    }

    private static <T> T load(Codec<T> codec, CompoundTag tag) {
        // orElseThrow fails the test if the tag can't be read back.
        return TagValueInput.createWithoutContext(ProblemReporter.DISCARDING, tag).read("saved", codec).orElseThrow();
    }

    @Test
    void theBoardTheWritTheLawmanAndTheLedgerComeBackAsSaved() {
        Launcher.Game game = TestGame.fresh();
        ServerPlayer player = game.player();
        BlockPos at = new BlockPos(1190, 64, 0);
        Boards.place(player, at);
        // loaded is a second block entity at the same position and state, filled only from the
        // saved tag.
        BountyBoardBlockEntity be = Boards.board(game.level(), at), loaded = new BountyBoardBlockEntity(at, be.getBlockState());
        // Taking slot 1 leaves one empty slot with a refill time, so both kinds of slot state are
        // saved.
        be.take(1);
        TagValueOutput board = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        be.saveCustomOnly(board);
        loaded.loadCustomOnly(TagValueInput.createWithoutContext(ProblemReporter.DISCARDING, board.buildResult()));
        for (int i = 0; i < 3; i++) {
            assertEquals(be.get(i), loaded.get(i));
            assertEquals(be.refillAt(i), loaded.refillAt(i));
        }

        Bounty crane = Boards.outlaw(3, 20, 60, OutlawTrait.SLIPPERY);
        ItemStack writ = BountyWritItem.create(crane, player, GlobalPos.of(Level.OVERWORLD, at), GlobalPos.of(Level.NETHER, at));
        // Adds a spawned id and new positions to the writ, so those fields also pass through the
        // item codec.
        WritData.get(writ).withSpawned(new UUID(3, 3)).relocated(GlobalPos.of(Level.OVERWORLD, BlockPos.ZERO),
                GlobalPos.of(Level.OVERWORLD, at)).applyTo(writ);
        // The whole stack goes through ItemStack.CODEC, and only its writ data is compared.
        assertEquals(WritData.get(writ), WritData.get(load(ItemStack.CODEC, save(ItemStack.CODEC, writ))));

        // Uses the codec the lawman attachment itself saves with.
        Codec<LawmanData> lawman = ModAttachments.LAWMAN.get().codec.codec();
        LawmanData law = new LawmanData(true, 180, 4, false, 12, 3, 7L);
        assertEquals(law, load(lawman, save(lawman, law)));
        // Records a finished bounty on the player, so the record holds one entry before it is
        // saved.
        BountyRecords.add(player, crane, true, 30, 90, 2L);
        BountyRecords records = player.getData(ModAttachments.BOUNTY_RECORDS);
        Codec<BountyRecords> recordsCodec = ModAttachments.BOUNTY_RECORDS.get().codec.codec();
        assertEquals(records, load(recordsCodec, save(recordsCodec, records)));

        BountyLedger ledger = new BountyLedger();
        for (long i = 0; i < 3; i++) ledger.markSlain(new UUID(8, i));
        CompoundTag saved = save(BountyLedger.CODEC, ledger);
        // The ledger is checked by its saved form: save, load and save again must give the same
        // tag.
        assertEquals(saved, save(BountyLedger.CODEC, load(BountyLedger.CODEC, saved)));
    }
}
