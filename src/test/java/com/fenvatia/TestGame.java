package com.fenvatia;

import com.fenvatia.bounty.FugitiveLedger;
import com.fenvatia.registry.ModAttachments;
import java.util.function.BooleanSupplier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.Launcher;

/** Boots the mod once through the launcher and hands each test the game with its player set back to a clean start. */
public final class TestGame {
    private TestGame() {
    }

    public static Launcher.Game fresh() {
        Launcher.Game game = Launcher.boot();
        for (Entity e : game.level().getAllEntities()) {
            if (!(e instanceof Player)) {
                e.discard();
            }
        }
        ServerPlayer p = game.player();
        p.getInventory().clearContent();
        p.removeData(ModAttachments.LAWMAN);
        p.removeData(ModAttachments.BOUNTY_RECORDS);
        p.removeData(ModAttachments.LASSO_TETHER);
        p.removeData(ModAttachments.FOCUS);
        p.removeData(ModAttachments.HAT_GIVEN);
        p.teleportTo(0.5, game.level().groundY, 0.5);
        p.setYRot(0);
        p.setXRot(0);
        p.setHealth(p.getMaxHealth());
        p.removeAllEffects();
        p.setShiftKeyDown(false);
        p.respawn();
        FugitiveLedger.get(game.server()).remove(p.getUUID());
        p.received.clear();
        return game;
    }

    /** Ticks (at most {@code max} times) until the condition holds; returns the ticks run. */
    public static int tickUntil(int max, BooleanSupplier done) {
        int i = 0;
        for (; i < max && !done.getAsBoolean(); i++) Launcher.tick(1);
        return i;
    }

    /** A mob of this type added at (x, ground, z), as a natural spawn. */
    public static <T extends Mob> T spawn(EntityType<T> type, ServerLevel level, double x, double z) {
        T mob = type.create(level, EntitySpawnReason.NATURAL);
        mob.snapTo(x, level.groundY, z, 0, 0);
        level.addFreshEntity(mob);
        return mob;
    }
}
