// Stand-in for Cobblemon's PokemonSpawnDetail (com.cobblemon.mod.common.api.spawning.detail): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.context.SpawningContext;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerLevel;

/** A spawn of type "pokemon": the species named by "pokemon", at a "level" like "70" or "65-70". */
public class PokemonSpawnDetail extends SpawnDetail {
    private String pokemon;
    private String level;

    public Species getSpecies() {
        // Only the first word is kept, so in "pikachu shiny=yes" the shiny=yes part is dropped;
        // Cobblemon parses the whole string as Pokémon properties.
        return PokemonSpecies.INSTANCE.getByName(pokemon.trim().split("\\s+")[0]);
    }

    @Override
    public String getDisplayName() {
        return getSpecies().getName();
    }

    @Override
    public SpawnAction<?> doSpawn(SpawningContext ctx) {
        return new SingleEntitySpawnAction<PokemonEntity>(ctx, this) {
            @Override
            protected PokemonEntity createEntity(ServerLevel world) {
                return new PokemonEntity(world, getSpecies().create(rollLevel()));
            }
        };
    }

    private int rollLevel() {
        String[] bounds = (level == null ? "1" : level).trim().split("\\s*-\\s*");
        int min = Integer.parseInt(bounds[0]);
        int max = Integer.parseInt(bounds[bounds.length - 1]);
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
