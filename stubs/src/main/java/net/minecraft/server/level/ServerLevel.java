// Stand-in for Minecraft's ServerLevel: a server-side Level that ticks its entities and block entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor, ScheduledTickAccess {
    private final MinecraftServer server;
    private final PoiManager poiManager = new PoiManager(this);
    /** Villages as block positions; isCloseToVillage checks the distance to them (tests may add). */
    public final List<BlockPos> villages = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false, seed);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public Difficulty getDifficulty() { return server.getDifficulty(); }
    public GameRules getGameRules() { return server.getGameRules(); }
    public DimensionDataStorage getDataStorage() { return server.getDataStorage(); }
    public PoiManager getPoiManager() { return poiManager; }
    public long getSeed() { return server.getSeed(); }

    /** Within that many sections (16 blocks each) of a village. */
    public boolean isCloseToVillage(BlockPos pos, int sections) {
        // Straight-line distance to the positions in villages, unlike Minecraft, which counts
        // sections to village points of interest; sections 2 allows 32 blocks, 1024 squared.
        for (BlockPos v : villages) if (v.distSqr(pos) <= (double) sections * 16 * sections * 16) return true;
        return false;
    }


    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() { return (List<ServerPlayer>) (List<?>) super.players(); }

    public List<ServerPlayer> getPlayers(java.util.function.Predicate<? super ServerPlayer> filter) {
        return players().stream().filter(filter).toList();
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particles.add(new Particle(type, x, y, z, count, true));
        // Returns count, where Minecraft returns how many players the particles were sent to.
        return count;
    }

    /**
     * overrideLimiter and alwaysShow are ignored.
     */
    public <T extends ParticleOptions> int sendParticles(T type, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        return sendParticles(type, x, y, z, count, dx, dy, dz, speed);
    }

    /**
     * One level tick: LevelTickEvent.Pre, time, every entity (EntityTickEvent.Pre/Post around Entity.tick, and
     * PlayerTickEvent.Pre/Post around players), block entity tickers, LevelTickEvent.Post.
     */
    public void tick(BooleanSupplier haveTime) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(haveTime, this));
        gameTime++;
        // Day time always advances here, unlike Minecraft, where a game rule can stop it.
        dayTime++;
        for (Entity e : getAllEntities()) {
            if (!e.isRemoved()) tickEntity(e);
        }
        pruneRemoved();
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (!be.isRemoved()) tickBlockEntity(be);
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(haveTime, this));
    }

    public void tickEntity(Entity e) {
        if (e.isPassenger()) return;
        if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) return;
        if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
        e.tick();
        if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = getBlockState(be.getBlockPos());
        if (!(state.getBlock() instanceof EntityBlock eb)) return;
        BlockEntityTicker<T> ticker = eb.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
}
