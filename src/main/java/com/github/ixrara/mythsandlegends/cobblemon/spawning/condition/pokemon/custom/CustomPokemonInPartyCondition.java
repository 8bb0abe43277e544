/*
 * Decides whether a spawn may happen by checking one player's party against a list of species and
 * minimum counts. fits picks the player either from a player spawner's UUID or from the entity
 * that caused a fishing spawn, fetches that player's party, then counts party members whose
 * Showdown ID matches each requirement, ignoring case. Each valid requirement is checked on its
 * own and all of them must hold. getPokemonShowdownIDs reports the requested species for callers
 * that need them.
 */
package com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.pokemon.custom;

import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.context.FishingSpawningContext;
import com.cobblemon.mod.common.api.spawning.context.SpawningContext;
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawner;
import com.cobblemon.mod.common.api.spawning.spawner.Spawner;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.MythsAndLegendsConditions;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.pokemon.PokemonCondition;
import com.github.ixrara.mythsandlegends.utils.PlayerPartyUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.NotNull;

public class CustomPokemonInPartyCondition implements PokemonCondition {

    /**
     * Nothing in this class assigns it; null or empty means no restriction, so fits accepts any
     * context and getPokemonShowdownIDs returns an empty list.
     */
    List<CustomConditionPokemonInTeam> pokemon_in_party_requirement;

    /**
     * Makes a decision on if you have required combination sets of: species (showdown ID) and minimum count of them in player's active party or the one who started fishing.
     */
    @Override
    public boolean fits(@NotNull SpawningContext spawningContext) {
        if (this.pokemon_in_party_requirement == null || this.pokemon_in_party_requirement.isEmpty()) {
            return true;
        }

        // Stays null when the spawner is not a player spawner and the context is not fishing, and
        // the null check below then rejects the spawn.
        ServerPlayer targetPlayer = null;

        // Get target player based on spawner type
        Spawner spawner = spawningContext.getSpawner();
        // Player spawners are tested first, so a fishing context from a player spawner still finds
        // the player by the spawner's UUID.
        if (spawner instanceof PlayerSpawner playerSpawner) {
            targetPlayer = MythsAndLegendsConditions.getPlayerFromUUID(spawningContext.getWorld(), playerSpawner.getUuid());
        } else if (spawningContext instanceof FishingSpawningContext fishingContext) {
            SpawnCause fishingContextCause = fishingContext.getCause();

            Entity causeEntity = fishingContextCause.getEntity();
            if (causeEntity instanceof ServerPlayer serverPlayerEntity) {
                targetPlayer = serverPlayerEntity;
            } else {
                // A fishing spawn caused by anything but a server player is rejected at once.
                return false;
            }
        }

        // Also covers a UUID lookup that yields no player.
        if (targetPlayer == null) {
            return false;
        }

        // Get the player's Pokémon party
        List<Pokemon> partyPokemons = PlayerPartyUtils.getPokemonsInPlayerParty(targetPlayer);

        // Validate each Pokémon requirement
        for (CustomConditionPokemonInTeam requirement : this.pokemon_in_party_requirement) {
            // Entries without a species are ignored instead of failing, so a list holding only
            // such entries lets the spawn through.
            if (requirement == null || requirement.species == null || requirement.species.isBlank()) {
                continue; // Skip invalid entries
            }

            // Count Pokémon matching this species requirement
            int requiredCount = requirement.getCount();
            // Requirements are counted separately, not summed: two entries for the same species
            // with count 1 each are both met by a single matching party member.
            long countInParty = partyPokemons.stream()
                    .filter(pokemon -> pokemon != null && pokemon.getSpecies() != null)
                    .filter(pokemon -> requirement.species.equalsIgnoreCase(pokemon.getSpecies().showdownId()))
                    .count();

            // Example: a requirement with count 2 and one matching party member gives 1 < 2, so
            // fits returns false without checking later entries.
            if (countInParty < requiredCount) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes what later fits calls
     * check.
     */
    public List<CustomConditionPokemonInTeam> getPokemonConditions() {
        return this.pokemon_in_party_requirement;
    }

    @Override
    public List<String> getPokemonShowdownIDs() {
        if (this.pokemon_in_party_requirement == null || this.pokemon_in_party_requirement.isEmpty()) {
            return Collections.emptyList();
        }

        // Drops null entries and null species but keeps blank species and duplicates, which fits
        // would skip or check twice.
        return this.pokemon_in_party_requirement.stream()
                .filter(Objects::nonNull)
                .map(condition -> condition.species)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * One requirement: a species Showdown ID, compared ignoring case, and the least number of it
     * the party must hold.
     */
    public static class CustomConditionPokemonInTeam {
        public String species;
        public Integer count = 1; // An entry without a count asks for one of the species

        public String getSpecies() {
            return species;
        }

        public Integer getCount() {
            return count;
        }
    }

}
