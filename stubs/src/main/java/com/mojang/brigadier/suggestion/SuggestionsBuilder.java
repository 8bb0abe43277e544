// Stand-in for Brigadier's SuggestionsBuilder (com.mojang.brigadier.suggestion): collects suggestions for the input
// from a start position on.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.remaining = input.substring(start);
    }

    public String getRemaining() {
        return remaining;
    }

    /** A suggestion identical to what is already typed is left out. */
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(remaining)) {
            result.add(new Suggestion(text));
        }
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions(List.copyOf(result)));
    }
}
