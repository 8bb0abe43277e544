// Stand-in for Cobblemon's CobblemonEvents (com.cobblemon.mod.common.api.events): the events this mod subscribes to.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleStartedPreEvent;
import com.cobblemon.mod.common.api.events.entity.PokemonEntityLoadEvent;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.pokemon.HeldItemEvent;
import com.cobblemon.mod.common.api.events.pokemon.interaction.PokemonInteractionGUICreationEvent;
import com.cobblemon.mod.common.api.reactive.EventObservable;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

public final class CobblemonEvents {
    public static final EventObservable<SpawnEvent<PokemonEntity>> POKEMON_ENTITY_SPAWN = new EventObservable<>();
    public static final EventObservable<PokemonEntityLoadEvent> POKEMON_ENTITY_LOAD = new EventObservable<>();
    public static final EventObservable<HeldItemEvent.Post> HELD_ITEM_POST = new EventObservable<>();
    public static final EventObservable<BattleStartedPreEvent> BATTLE_STARTED_PRE = new EventObservable<>();
    public static final EventObservable<PokemonInteractionGUICreationEvent> POKEMON_INTERACTION_GUI_CREATION = new EventObservable<>();

    private CobblemonEvents() {
    }
}
