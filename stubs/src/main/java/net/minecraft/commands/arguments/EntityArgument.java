// Stand-in for Minecraft's EntityArgument: a player name or @s/@p/@a, resolved against the server's player list.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;
import java.util.concurrent.CompletableFuture;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument player() { return new EntityArgument(true); }
    public static EntityArgument players() { return new EntityArgument(false); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).findSinglePlayer(context.getSource());
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).findPlayers(context.getSource());
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text;
        // No permission check is made for selectors here. Minecraft allows them only to sources
        // with the gamemaster permission level.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            text = "@" + reader.readUnquotedString();
            // Only @s, @p and @a are known here. Minecraft also takes @r, @e and @n, and selector
            // arguments in brackets.
            if (!text.equals("@s") && !text.equals("@p") && !text.equals("@a")) {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector type '" + text + "'", reader);
            }
        } else {
            text = reader.readUnquotedString();
            // A UUID is kept as a plain name here and matched against player names. Minecraft
            // resolves a UUID to the entity that has it.
            if (text.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID", reader);
        }
        if (single && text.equals("@a")) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one", reader);
        }
        return new Selector(text);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> names = new ArrayList<>(single ? List.of("@p", "@s") : List.of("@a", "@p", "@s"));
        if (context.getSource() instanceof CommandSourceStack source) {
            source.getServer().getPlayerList().getPlayers().forEach(p -> names.add(p.getPlainTextName()));
        }
        return SharedSuggestionProvider.suggest(names, builder);
    }

    /** A parsed player selector; which players it means is decided when the command runs. */
    public record Selector(String text) {
        public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
            List<ServerPlayer> online = List.copyOf(source.getServer().getPlayerList().getPlayers());
            List<ServerPlayer> found = switch (text) {
                case "@s" -> source.getPlayer() != null ? List.of(source.getPlayer()) : List.of();
                case "@a" -> online;
                case "@p" -> online.stream()
                        .filter(p -> p.level() == source.getLevel())
                        .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition())))
                        .map(List::of).orElse(List.of());
                default -> online.stream().filter(p -> p.getPlainTextName().equalsIgnoreCase(text)).limit(1).toList();
            };
            if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
            return found;
        }

        public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
            List<ServerPlayer> found = findPlayers(source);
            if (found.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
            return found.getFirst();
        }
    }
}
