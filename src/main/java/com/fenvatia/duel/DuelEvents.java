package com.fenvatia.duel;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** Game-bus wiring for the duel — kept thin; every branch defers to {@link DuelService}. */
@EventBusSubscriber(modid = "fenvatia")
public final class DuelEvents {
    private DuelEvents() {}

    @SubscribeEvent
    static void onLevelTick(LevelTickEvent.Post event) {
        // Runs once per server level each tick; duels whose outlaw is in another level wait for
        // that level's own tick.
        if (event.getLevel() instanceof ServerLevel level) DuelService.tick(level);
    }

    @SubscribeEvent
    static void onProjectile(EntityJoinLevelEvent event) {
        // A shot counts the moment a new projectile joins the level, before it hits anything; one
        // reloaded from disk was fired earlier.
        if (event.getLevel().isClientSide() || event.loadedFromDisk()
                || !(event.getEntity() instanceof Projectile p)) return;
        if (p.getOwner() instanceof ServerPlayer shooter && DuelService.inDuel(shooter))
            DuelService.onPlayerShot(shooter);
    }

    /** While dueling, outlaw hits on the player are cancelled, except the duel's own shot. */
    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Any outlaw's hit is cancelled while the player is dueling, not only the dueling outlaw's
        // hit.
        if (event.getEntity() instanceof ServerPlayer p
                && DuelService.shields(p, event.getSource().getEntity()))
            event.setCanceled(true);
    }

    /** Disconnecting mid-duel must not strand the outlaw in its scripted state. */
    @SubscribeEvent
    static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) DuelService.endFor(p);
    }

    @SubscribeEvent
    static void onServerStopped(ServerStoppedEvent event) {
        // The duel maps are static, so they would otherwise carry duels and entity references into
        // the next server started in the same JVM.
        DuelService.clear();
    }
}
