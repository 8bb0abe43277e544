/*
 * Brigadier suggestion provider that offers key item names starting with what the user has typed,
 * ignoring case. The no-argument constructor uses the mod's key item name list, and the other
 * constructor accepts any collection of names.
 */
package com.github.ixrara.mythsandlegends.commands.suggestions;

import com.github.ixrara.mythsandlegends.items.Items;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;

public class KeyItemSuggestionProvider implements SuggestionProvider<CommandSourceStack> {

    /**
     * Stored as given, so a mutable collection that changes later changes the suggestions too.
     */
    private final Collection<String> allKeyItems;

    public KeyItemSuggestionProvider() {
        this(Items.KEY_ITEM_NAMES);
    }

    /**
     * Suggests the given names instead, such as the key items' full ids for an item id argument.
     */
    public KeyItemSuggestionProvider(Collection<String> keyItems) {
        this.allKeyItems = keyItems;
    }

    @Override
    public CompletableFuture<Suggestions> getSuggestions(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        // Only the text after the argument's start is matched, and both sides are lowercased;
        // empty input matches every name.
        String currentInput = builder.getRemaining().toLowerCase();

        // Filter key items that start with the current input
        allKeyItems.stream()
                .filter(item -> item.toLowerCase().startsWith(currentInput))
                .forEach(builder::suggest);

        // Names are suggested in their stored case, not lowercased.
        return builder.buildFuture();
    }
}
