/*
 * Suggests species names for a command argument, keeping those whose name starts with the typed
 * text regardless of case.
 */
package com.github.ixrara.mythsandlegends.commands.suggestions;

import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;

public class PokemonSpeciesSuggestionProvider implements SuggestionProvider<CommandSourceStack> {

    /**
     * Stored as given; suggestions read it on each call, so they follow any later changes to a
     * mutable collection.
     */
    private final Collection<Species> allSpecies;

    public PokemonSpeciesSuggestionProvider(Collection<Species> allSpecies) {
        this.allSpecies = allSpecies;
    }

    @Override
    public CompletableFuture<Suggestions> getSuggestions(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        // Empty input matches every species, since every name starts with the empty string.
        String currentInput = builder.getRemaining().toLowerCase();

        // Filter species that start with the current input
        allSpecies.stream()
                .filter(species -> species.getName().toLowerCase().startsWith(currentInput))
                .forEach(species -> builder.suggest(species.getName()));

        return builder.buildFuture();
    }
}
