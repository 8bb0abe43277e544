/*
 * Sets up the client side: registers the receiver for server-to-client config packets, then
 * forwards each Cobblemon Pokémon interaction wheel creation to the handler that adds the mod's
 * options, returning Unit.INSTANCE for the Kotlin callback.
 */
package com.github.ixrara.mythsandlegends.client;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.interaction.PokemonInteractionGUICreationEvent;
import com.github.ixrara.mythsandlegends.client.events.cobblemon.CobblemonGuiEventHandler;

import kotlin.Unit;

public class MythsAndLegendsClient {
    public static void init() {
        MythsAndLegendsClientNetworking.registerS2CClient();

        CobblemonEvents.POKEMON_INTERACTION_GUI_CREATION.subscribe(Priority.NORMAL, event -> {
            CobblemonGuiEventHandler.handlePokemonInteractionGUICreation(event);
            return Unit.INSTANCE;
        });
    }
}
