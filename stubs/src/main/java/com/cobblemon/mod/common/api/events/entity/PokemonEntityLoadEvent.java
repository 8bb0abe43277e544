// Stand-in for Cobblemon's PokemonEntityLoadEvent (com.cobblemon.mod.common.api.events.entity), a Kotlin data class.
package com.cobblemon.mod.common.api.events.entity;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

public class PokemonEntityLoadEvent {
    private final PokemonEntity pokemonEntity;

    public PokemonEntityLoadEvent(PokemonEntity pokemonEntity) {
        this.pokemonEntity = pokemonEntity;
    }

    /**
     * Only component1 is given here, while a Kotlin data class would also have a getter for the
     * property.
     */
    public PokemonEntity component1() {
        return pokemonEntity;
    }
}
