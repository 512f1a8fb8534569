package com.fenvatia.entity;

import static com.fenvatia.TestGame.tickUntil;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.BountyKind;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.bounty.WritData;
import com.fenvatia.item.BountyWritItem;
import com.fenvatia.registry.ModItems;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Shared steps of the outlaw tests: a posted bounty, its writ, and the outlaw flushed out by carrying it. */
final class Outlaws {
    private Outlaws() {
    }

    static Bounty bounty(int tier, OutlawTrait trait) {
        return new Bounty(UUID.randomUUID(), BountyKind.OUTLAW, tier, "Crane", "Two-Gun", 11, Bounty.NO_TARGET, 0, 10, 20,
                trait, Optional.empty());
    }

    /** A writ for {@code b} with its camp at (x, 64, z), put in the player's pack; returns the stack in the pack. */
    static ItemStack carryWrit(ServerPlayer p, Bounty b, int x, int z) {
        int slot = p.getInventory().getFreeSlot();
        p.getInventory().add(BountyWritItem.create(b, p, GlobalPos.of(Level.OVERWORLD, new BlockPos(x, 64, z)), null));
        return p.getInventory().getItem(slot);
    }

    static ItemStack writ(ServerPlayer p, Bounty b) {
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.is(ModItems.BOUNTY_WRIT.get()) && WritData.get(s).bounty().id().equals(b.id())) return s;
        }
        throw new AssertionError("no writ for " + b.name());
    }


    /** Carries a writ for {@code b} to its camp at (x, z) and ticks until the writ's outlaw is out; returns him. */
    static OutlawEntity flush(Launcher.Game g, Bounty b, int x, int z) {
        ItemStack w = carryWrit(g.player(), b, x, z);
        g.player().teleportTo(x + 0.5, 64, z + 0.5);
        tickUntil(21, () -> WritData.get(w).spawned());
        OutlawEntity boss = (OutlawEntity) g.level().getEntity(WritData.get(w).outlaw().orElseThrow());
        assertNotNull(boss);
        return boss;
    }

    /** Outlaws within r blocks of the player. */
    static List<OutlawEntity> near(Launcher.Game g, double r) {
        return g.level().getEntitiesOfClass(OutlawEntity.class, g.player().getBoundingBox().inflate(r));
    }

    /** Sets the health just above {@code f} of max and lands a player's hit that takes it below. */
    static void hitTo(Launcher.Game g, OutlawEntity o, float f) {
        o.setHealth(o.getMaxHealth() * f + 0.4f);
        o.hurtServer(g.level(), g.player().damageSources().playerAttack(g.player()), 2);
    }

    static List<String> said(ServerPlayer p) {
        return p.received.stream().map(Component::getString).toList();
    }

    /** Runs {@code body} with the config value set to {@code v}, then puts the old value back. */
    static <T> void withConfig(ModConfigSpec.ConfigValue<T> c, T v, Runnable body) {
        T old = c.get();
        c.set(v);
        try {
            body.run();
        } finally {
            c.set(old);
        }
    }
}
