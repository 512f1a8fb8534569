// Stand-in for Minecraft's MinecraftServer: levels, players, game rules, saved data, commands and the tick loop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final DimensionDataStorage dataStorage;
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    private boolean running = true;

    /**
     * A server with an overworld and a nether; saved data goes under worldDir/data (null: memory only).
     * Posts RegisterCommandsEvent so the mod's commands are in the dispatcher.
     */
    public MinecraftServer(@Nullable Path worldDir, long seed) {
        this.seed = seed;
        this.dataStorage = new DimensionDataStorage(worldDir == null ? null : worldDir.resolve("data"));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, seed));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, seed + 1));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public MinecraftServer() { this(null, 0L); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public Difficulty getDifficulty() { return difficulty; }
    public long getSeed() { return seed; }
    public boolean isDedicatedServer() { return true; }

    public void tickServer(BooleanSupplier haveTime) {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick(haveTime);
    }

    /** One server tick: every level ticks. */
    public void tickServer() { tickServer(() -> true); }

    /** Saves dirty saved data (to disk if there is a world directory). */
    public void saveEverything() { dataStorage.saveAndJoin(); }

    /** Players log out, data is saved, then ServerStoppedEvent is posted. */
    public void stopServer() {
        if (!running) return;
        running = false;
        for (var p : java.util.List.copyOf(playerList.getPlayers())) playerList.remove(p);
        saveEverything();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
