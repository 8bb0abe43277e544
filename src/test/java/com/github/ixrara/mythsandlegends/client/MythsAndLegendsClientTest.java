/*
 * Checks the client side of the interaction wheel. After a player joins, the client's synced
 * config knows which items are fusion items and which are interaction items. The wheel also offers
 * options that match the held item, and pressing one changes forms on the server. The wheel is
 * opened by posting the creation event directly, and options are told apart by their tooltip keys
 * under the mod's UI prefix. Each test's Pokémon are removed afterwards by TestPokemon.reset.
 */
package com.github.ixrara.mythsandlegends.client;

import static com.github.ixrara.mythsandlegends.TestPokemon.give;
import static com.github.ixrara.mythsandlegends.TestPokemon.hold;
import static com.github.ixrara.mythsandlegends.TestPokemon.sendOut;
import static com.github.ixrara.mythsandlegends.TestPokemon.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.interaction.PokemonInteractionGUICreationEvent;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.ixrara.mythsandlegends.TestGame;
import com.github.ixrara.mythsandlegends.TestPokemon;

import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MythsAndLegendsClientTest {
    /**
     * The prefix shared by every tooltip key the wheel options use.
     */
    private static final String UI = "mythsandlegends.ui.interact.";
    private final ServerPlayer player = TestGame.GAME.player();

    @AfterEach
    void cleanUp() {
        TestPokemon.reset();
    }

    @Test
    void joinedPlayersClientLearnsFusionAndInteractionItems() {
        // Both sets are emptied first, so any item found afterwards can only have come from the
        // join.
        ClientSyncedConfig.updateConfig(Set.of(), Set.of());
        PlayerList players = TestGame.GAME.server().getPlayerList();
        // Removing the player and placing them again repeats a join, so the items are sent to the
        // client.
        players.remove(player);
        players.placeNewPlayer(player);

        for (String item : List.of("reins_of_unity", "dna_splicer")) {
            assertTrue(ClientSyncedConfig.isFusionItem(stack(item).getItem()), item);
        }
        for (String item : List.of("reveal_glass", "prison_bottle")) {
            assertTrue(ClientSyncedConfig.isInteractionItem(stack(item).getItem()), item);
        }
        assertFalse(ClientSyncedConfig.isFusionItem(stack("reveal_glass").getItem()));
        // adamant_orb belongs to a held-item rule, so it must be absent from the interaction set
        // even though it is a mod item.
        assertFalse(ClientSyncedConfig.isInteractionItem(stack("adamant_orb").getItem()), "held-item rules are not sent");
    }

    @Test
    void wheelOffersOptionsForTheHeldItemAndItsPressReachesTheServer() {
        Pokemon calyrex = give(player, "calyrex");
        // Spectrier sits in the party beside Calyrex, so the fusion's party search finds it as the
        // partner.
        Pokemon spectrier = give(player, "spectrier");
        PokemonEntity entity = sendOut(calyrex, 2);
        hold("reins_of_unity");
        List<InteractWheelOption> options = openWheel(entity);
        assertEquals(List.of(UI + "fuse.tooltip"), tooltips(options));
        // Pressing the fuse option puts Calyrex into the Shadow form and takes Spectrier out of
        // the party.
        options.getFirst().getOnPress().invoke();
        assertEquals("Shadow", calyrex.getForm().getName());
        assertNull(Cobblemon.INSTANCE.getStorage().getParty(player).get(spectrier.getUuid()));

        hold("reveal_glass");
        // The same entity, now fused, offers the change-form option when the reveal glass is held.
        assertEquals(List.of(UI + "change_form.tooltip"), tooltips(openWheel(entity)));
        hold(null);
        // With an empty hand, the wheel offers no option at all.
        assertEquals(List.of(), tooltips(openWheel(entity)));

        Pokemon zygarde = give(player, "zygarde");
        PokemonEntity zygardeEntity = sendOut(zygarde, 2);
        hold("zygarde_cube");
        options = openWheel(zygardeEntity);
        // The Zygarde cube gives two options in this order, so getFirst below presses the
        // transform option.
        assertEquals(List.of(UI + "zygarde_transform.tooltip", UI + "zygarde_charge.tooltip"), tooltips(options));
        options.getFirst().getOnPress().invoke();
        // The transform press leaves Zygarde in the 10% form.
        assertEquals("10%", zygarde.getForm().getName());
    }

    private static List<InteractWheelOption> openWheel(PokemonEntity entity) {
        // The event names the Pokémon by its entity UUID, and listeners add their options to it.
        PokemonInteractionGUICreationEvent event = new PokemonInteractionGUICreationEvent(entity.getUUID());
        CobblemonEvents.POKEMON_INTERACTION_GUI_CREATION.post(event);
        return event.getOptions();
    }

    private static List<String> tooltips(List<InteractWheelOption> options) {
        return options.stream().map(InteractWheelOption::getTooltipText).toList();
    }
}
