// Stand-in for Minecraft's ServerPlayer: a player on the server whose received chat, overlay and title messages are recorded.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.*;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    /** Everything the player was sent (chat, overlay, title, subtitle), in order. */
    public final List<Component> received = new ArrayList<>();
    /** The same messages, with whether each was an overlay (action bar) message. */
    public final List<Boolean> receivedOverlay = new ArrayList<>();
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int permissionLevel;

    /** A player named {@code name} in {@code level}; add it with server.getPlayerList().placeNewPlayer(player, level). */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        setPos(0.5, level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5);
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }
    public @Nullable MinecraftServer getServer() { return level().getServer(); }
    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }
    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    @Override
    public void displayClientMessage(Component message, boolean overlay) { receive(message, overlay); }

    /** Records a message the player was sent (overlay: shown over the hotbar; false for chat and titles). */
    public void receive(Component message, boolean overlay) { received.add(message); receivedOverlay.add(overlay); }

    /** Back to life at full health (the death screen's respawn, in place). */
    public void respawn() { dead = false; setHealth(getMaxHealth()); removeAllEffects(); }
}
