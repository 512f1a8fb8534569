// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission level, and where replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final @Nullable Entity entity;
    private final Vec3 position;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, @Nullable Entity entity, Vec3 position, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.position = position;
        this.permissionLevel = permissionLevel;
    }

    /** The source of commands a player types: at the player, with the player's permission level. */
    public CommandSourceStack(ServerPlayer player) {
        this(player.level().getServer(), player.level(), player, player.position(), player.getPermissionLevel());
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public @Nullable Entity getEntity() { return entity; }
    public Vec3 getPosition() { return position; }
    public int getPermissionLevel() { return permissionLevel; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public @Nullable ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** Replies to the source; {@code broadcastToOps} is accepted but there is no op log to write to. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        deliver(message.get());
    }

    public void sendFailure(Component message) {
        deliver(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    private void deliver(Component message) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else System.out.println(message.getString());
    }
}
