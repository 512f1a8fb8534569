// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses input word by word, runs and completes it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    /** Parses {@code input} (no leading slash) for {@code source} and runs the command it ends at. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source, input);
        Command<S> command = parseNodes(root, new StringReader(input), context).getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        return command.run(context);
    }

    private Collection<CommandNode<S>> childrenOf(CommandNode<S> node) {
        return node.getRedirect() != null ? node.getRedirect().getChildren() : node.getChildren();
    }

    private CommandNode<S> parseNodes(CommandNode<S> node, StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        if (!reader.canRead()) return node;
        if (node != root) reader.skip();
        int start = reader.getCursor();
        CommandSyntaxException best = null;
        // Children are tried in getChildren order, and the first that parses through wins;
        // Brigadier instead considers only a literal child whose name matches the next word, when
        // there is one.
        for (CommandNode<S> child : childrenOf(node)) {
            if (!child.canUse(context.getSource())) continue;
            Map<String, Object> saved = new HashMap<>(context.arguments);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                }
                return parseNodes(child, reader, context);
            } catch (CommandSyntaxException e) {
                if (best == null || e.getCursor() > best.getCursor()) best = e;
                reader.setCursor(start);
                context.arguments.clear();
                context.arguments.putAll(saved);
            }
        }
        if (best != null && !best.getRawMessage().equals("Unknown command")) throw best;
        throw new CommandSyntaxException("Unknown or incomplete command", reader);
    }

    /** Completions for the last (partial) word of {@code input}, as the source may use them. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        List<Suggestion> out = new ArrayList<>();
        collect(root, new StringReader(input), new CommandContext<>(source, input), input.lastIndexOf(' ') + 1, out);
        return CompletableFuture.completedFuture(new Suggestions(out));
    }

    private void collect(CommandNode<S> node, StringReader reader, CommandContext<S> context, int start, List<Suggestion> out) {
        if (node != root) reader.skip();
        int at = reader.getCursor();
        for (CommandNode<S> child : childrenOf(node)) {
            if (!child.canUse(context.getSource())) continue;
            Map<String, Object> saved = new HashMap<>(context.arguments);
            try {
                if (at == start) {
                    out.addAll(child.listSuggestions(context, new SuggestionsBuilder(context.getInput(), start)).join().getList());
                } else {
                    child.parse(reader, context);
                    if (reader.getCursor() < start && reader.peek() == ' ') collect(child, reader, context, start, out);
                }
            } catch (CommandSyntaxException ignored) {
                // this branch does not match the input
            }
            reader.setCursor(at);
            context.arguments.clear();
            context.arguments.putAll(saved);
        }
    }
}
