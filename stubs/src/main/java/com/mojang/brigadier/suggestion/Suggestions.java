// Stand-in for Brigadier's Suggestions: the sorted, de-duplicated completions for one position.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        // This drops case-insensitive duplicates and sorts, unlike Brigadier's constructor, which
        // keeps the list as given.
        TreeSet<String> texts = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        list.forEach(s -> texts.add(s.getText()));
        this.list = texts.stream().map(Suggestion::new).toList();
    }

    public List<Suggestion> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    @Override
    public String toString() { return list.stream().map(Suggestion::getText).toList().toString(); }
}
