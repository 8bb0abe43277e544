/*
 * Reads a server player's Cobblemon party through the storage API and derives from it a member
 * list, a species test and a species list. Both the test and the species list go through
 * getPokemonsInPlayerParty, so they see only filled slots among the first six.
 */
package com.github.ixrara.mythsandlegends.utils;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerPartyUtils {
    public static List<Pokemon> getPokemonsInPlayerParty(ServerPlayer player) {
        List<Pokemon> pokemons = new ArrayList<>();
        PlayerPartyStore partyStore =  Cobblemon.INSTANCE.getStorage().getParty(player);
        // Slots 0 to 5 are read and null slots skipped, so four filled slots yield a four-element
        // list.
        for (int slot = 0; slot < 6; slot++) {
            Pokemon  pokemon = partyStore.get(slot);
            if (pokemon != null) {
                pokemons.add(pokemon);
            }
        }
        return pokemons;
    }

    public static boolean hasPokemonInParty(ServerPlayer player, Pokemon pokemonToCheck) {
        List<Pokemon> partyPokemons = getPokemonsInPlayerParty(player);
        for (Pokemon partyPokemon : partyPokemons) {
            // Matches on species name, so any party member of the same species as pokemonToCheck
            // counts, whatever its other attributes.
            if (partyPokemon.getSpecies().getName().equals(pokemonToCheck.getSpecies().getName())) {
                return true;
            }
        }
        return false;
    }

    public static List<Species> getPokemonSpeciesInParty(ServerPlayer player) {
        List<Species> pokemonSpeciesInParty = new ArrayList<>();
        List<Pokemon> partyPokemons = getPokemonsInPlayerParty(player);

        for (Pokemon partyPokemon : partyPokemons) {
            pokemonSpeciesInParty.add(partyPokemon.getSpecies());
        }
        return pokemonSpeciesInParty;
    }

}
