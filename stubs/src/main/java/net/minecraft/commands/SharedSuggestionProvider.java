// Stand-in for Minecraft's SharedSuggestionProvider: filters candidate words by the text typed so far.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        // Only a prefix of the whole word matches here. Minecraft's suggestions also match the
        // text typed after separators such as an underscore.
        candidates.filter(c -> c.toLowerCase(Locale.ROOT).startsWith(typed)).forEach(builder::suggest);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        Stream.Builder<String> all = Stream.builder();
        candidates.forEach(all);
        return suggest(all.build(), builder);
    }
}
