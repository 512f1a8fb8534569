// Stand-in for Minecraft's ServerPlayerGameMode: the player's game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }
    public GameType getGameModeForPlayer() { return gameType; }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        player.getAbilities().instabuild = type == GameType.CREATIVE;
        player.getAbilities().invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        player.getAbilities().mayfly = player.getAbilities().invulnerable;
        player.getAbilities().mayBuild = type.isSurvival() || type == GameType.CREATIVE;
        return true;
    }

    public boolean isCreative() { return gameType == GameType.CREATIVE; }
    public boolean isSurvival() { return gameType.isSurvival(); }
}
