/*
 * Checks the chat text a spawn broadcast produces. Each check builds a Pokémon entity and posts
 * Cobblemon's entity-spawn event as if Spotter's player spawner had produced it. It then returns
 * only the messages each of the two joined players received during that call. The tests write to
 * the shared config object, so `save` snapshots the broadcast switch and every broadcast setting's
 * value before each test, and `restore` writes them back afterwards. The players join once for the
 * whole class and are removed at the end.
 */
package com.github.ixrara.mythsandlegends.cobblemon.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.CobblemonWorldSpawnerManager;
import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.context.AreaSpawningContext;
import com.cobblemon.mod.common.api.spawning.context.calculators.AreaSpawningContextCalculator;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.TestGame;
import com.github.ixrara.mythsandlegends.configs.BroadcastConfig;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpawnEventListenerTest {
    private static ServerPlayer spotter, watcher;
    /**
     * Tests assign to this object's fields and expect the listener to see the change, so every
     * edit must be undone by `restore`.
     */
    private final ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
    private boolean enabled;
    private List<Boolean> settings;

    @BeforeAll
    static void join() {
        spotter = TestGame.GAME.join("Spotter", 0);
        watcher = TestGame.GAME.join("Watcher", 0);
    }

    @AfterAll
    static void leave() {
        TestGame.GAME.server().getPlayerList().remove(spotter);
        TestGame.GAME.server().getPlayerList().remove(watcher);
    }

    @BeforeEach
    void save() {
        enabled = config.isBroadcastEnabled;
        // Only the values are snapshotted, in list order. `restore` writes them back by index,
        // which relies on the tests changing values only and never adding, removing or reordering
        // entries.
        settings = config.broadcast_settings.stream().map(s -> s.settingValue).toList();
    }

    @AfterEach
    void restore() {
        config.isBroadcastEnabled = enabled;
        for (int i = 0; i < settings.size(); i++) {
            config.broadcast_settings.get(i).settingValue = settings.get(i);
        }
    }

    /**
     * Sets every entry with a matching name. A name that matches nothing changes nothing and
     * raises no error.
     */
    private void set(String name, boolean value) {
        for (BroadcastConfig setting : config.broadcast_settings) {
            if (setting.settingName.equals(name)) {
                setting.settingValue = value;
            }
        }
    }

    /** A wild Pokémon spawned by Spotter's player spawner, as Cobblemon posts it; the messages [Spotter's, Watcher's]. */
    private static List<String> spawn(String species, boolean shiny) {
        // The message counts before the spawn let `text` return only what the spawn added.
        int a = spotter.getReceivedMessages().size(), b = watcher.getReceivedMessages().size();
        Pokemon pokemon = PokemonSpecies.INSTANCE.getByName(species).create(70);
        pokemon.setShiny(shiny);
        PokemonEntity entity = new PokemonEntity(spotter.serverLevel(), pokemon);
        // The broadcasts read "3, 64, -5" because the block position floors 3.5 to 3 and -4.5 to
        // -5.
        entity.setPos(3.5, 64, -4.5);
        // The entity is added to the level before the event is posted, so the listener sees a live
        // entity.
        spotter.serverLevel().addFreshEntity(entity);
        SpawnCause cause = new SpawnCause(CobblemonWorldSpawnerManager.INSTANCE.getSpawnersForPlayers().get(spotter.getUUID()),
                Cobblemon.INSTANCE.getBestSpawner().getConfig().getBuckets().getLast(), spotter);
        CobblemonEvents.POKEMON_ENTITY_SPAWN.post(new SpawnEvent<>(entity,
                new AreaSpawningContext(cause, spotter.serverLevel(), entity.blockPosition(), AreaSpawningContextCalculator.GROUNDED)));
        // Discarding the entity keeps it from lingering into later spawns and tests.
        entity.discard();
        return List.of(text(spotter, a), text(watcher, b));
    }

    private static String text(ServerPlayer player, int from) {
        // New messages are joined with "|". A player who received nothing yields the empty string.
        return String.join("|", player.getReceivedMessages().subList(from, player.getReceivedMessages().size()).stream().map(c -> c.getString()).toList());
    }

    @Test
    void rareSpawnsAreBroadcastToAllWhenEnabled() {
        config.isBroadcastEnabled = true;
        set("Shiny", true);
        String dialga = "A wild Dialga has spawned at 3, 64, -5 [Legendary] (Level 70)";
        // With the default settings plus Shiny on, both players get the identical line.
        assertEquals(List.of(dialga, dialga), spawn("Dialga", false));
        assertEquals("A wild Mew has spawned at 3, 64, -5 [Mythical] (Level 70)", spawn("Mew", false).get(1));
        assertEquals("A wild Nihilego has spawned at 3, 64, -5 (Level 70)", spawn("Nihilego", false).get(1));
        assertEquals("A wild Pikachu has spawned at 3, 64, -5 [Shiny] (Level 70)", spawn("Pikachu", true).get(1));
        // A non-shiny Pikachu produces no message for either player.
        assertEquals(List.of("", ""), spawn("Pikachu", false));
        set("Shiny", false);
        // Turning Shiny off also silences a shiny Pikachu.
        assertEquals(List.of("", ""), spawn("Pikachu", true));
    }

    @Test
    void displayNameOffLeavesTheSpeciesOut() {
        config.isBroadcastEnabled = true;
        set("DisplayName", false);
        assertEquals("A wild Pokémon has spawned at 3, 64, -5 [Legendary] (Level 70)", spawn("Dialga", false).get(1));
    }

    @Test
    void noBroadcastWhenOffAndOnlyToSpawningPlayerWhenNotToAll() {
        config.isBroadcastEnabled = false;
        assertEquals(List.of("", ""), spawn("Dialga", false));
        config.isBroadcastEnabled = true;
        set("BroadcastToAll", false);
        set("Location", false);
        set("Level", false);
        // With BroadcastToAll off, only the spawning player gets the line. Location and Level off
        // drop the coordinates and the "(Level 70)" part.
        assertEquals(List.of("A wild Dialga has spawned [Legendary]", ""), spawn("Dialga", false));
    }
}
