/*
 * Checks the mod's spawn conditions. For each case it asks one player's spawner selector which
 * spawn it would choose for a grounded context at the player's feet in the "ultra-rare" bucket.
 * Item and party conditions read tracked data that "/mal syncitems" refreshes, so tests run that
 * command after changing the inventory. `reset` empties the inventory and party and syncs again,
 * so each test starts with nothing tracked.
 */
package com.github.ixrara.mythsandlegends.cobblemon.spawning.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.spawning.CobblemonWorldSpawnerManager;
import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.context.AreaSpawningContext;
import com.cobblemon.mod.common.api.spawning.context.calculators.AreaSpawningContextCalculator;
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawner;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.ixrara.mythsandlegends.TestGame;
import com.github.ixrara.mythsandlegends.items.Items;
import com.github.ixrara.mythsandlegends.items.ZygardeCubeBundleItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod's spawn pools as the player spawner's selector sees them: which single spawn fits, if any. */
class MythsAndLegendsConditionsTest {
    private static ServerPlayer p;

    @BeforeAll
    static void join() {
        // Permission level 4 lets this player run /give, /pokegive and /mal.
        p = TestGame.GAME.join("Seeker", 4);
    }

    @AfterAll
    static void leave() {
        TestGame.GAME.server().getPlayerList().remove(p);
    }

    @AfterEach
    void reset() {
        p.getInventory().clearContent();
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(p);
        List<Pokemon> members = new ArrayList<>();
        // Members are copied out first so the party is not changed while it is being iterated.
        party.forEach(members::add);
        members.forEach(party::remove);
        // Syncing after the clear makes the tracked data empty too, not just the inventory.
        run("/mal syncitems");
    }

    private static void run(String line) {
        TestGame.GAME.run(p, line);
    }

    /** The spawn id the selector picks for a grounded ultra-rare spot at the player's feet, or null when none fits. */
    private static String pick() {
        PlayerSpawner spawner = CobblemonWorldSpawnerManager.INSTANCE.getSpawnersForPlayers().get(p.getUUID());
        // The bucket is found by name, and `orElseThrow` fails the test if the config has no
        // "ultra-rare" bucket.
        SpawnCause cause = new SpawnCause(spawner, Cobblemon.INSTANCE.getBestSpawner().getConfig().getBuckets().stream()
                .filter(b -> b.name.equals("ultra-rare")).findFirst().orElseThrow(), p);
        var selection = spawner.getSpawningSelector().select(spawner,
                List.of(new AreaSpawningContext(cause, p.serverLevel(), p.blockPosition(), AreaSpawningContextCalculator.GROUNDED)));
        // A non-null selection is a pair whose second part is the chosen spawn detail. Its id
        // names the spawn.
        return selection == null ? null : selection.getSecond().getId();
    }

    @Test
    void keyItemAndCustomItemConditionsFollowTrackedItems() {
        assertNull(pick());
        run("/give mythsandlegends:adamant_orb");
        assertNull(pick(), "not in tracked data until the next inventory check");
        run("/mal syncitems");
        assertEquals("mythsandlegends-dialga", pick());
        p.getInventory().clearContent();
        run("/give minecraft:blaze_rod 15");
        run("/mal syncitems");
        assertNull(pick(), "15 of 16 blaze rods");
        run("/give minecraft:blaze_rod 1");
        run("/mal syncitems");
        assertEquals("mythsandlegends-reshiram", pick());
    }

    @Test
    void zygardeCubeChargeConditionNeedsCellsAndCores() {
        ItemStack cube = new ItemStack(Items.ZYGARDE_CUBE.get());
        p.getInventory().setItem(0, cube);
        // With 9 cells and 1 core, the cube fits no spawn.
        ZygardeCubeBundleItem.addCells(cube, 9);
        ZygardeCubeBundleItem.addCores(cube, 1);
        run("/mal syncitems");
        assertNull(pick(), "a cube below the charge fits no spawn, even once tracked");
        // No sync follows, yet the result changes. The 10-cell, 1-core cube is the very stack in
        // slot 0, so the condition sees the change at once.
        ZygardeCubeBundleItem.addCells(cube, 1);
        assertEquals("mythsandlegends-zygarde-charged", pick());
        // Removing the only core leaves 10 cells and 0 cores, which fits nothing again.
        ZygardeCubeBundleItem.removeCores(cube, 1);
        assertNull(pick());
    }

    @Test
    void partyConditionNeedsSpeciesInParty() {
        run("/pokegive pikachu");
        // Pikachu alone fits no spawn in this bucket. Adding Calyrex to the party makes the
        // Spectrier spawn fit.
        assertNull(pick());
        run("/pokegive calyrex");
        assertEquals("mythsandlegends-spectrier", pick());
    }

    @Test
    void partyRequirementWithoutCountAsksForOne() {
        assertNull(pick());
        run("/pokegive eevee");
        assertEquals("test-glastrier", pick(), "the test spawn pool's requirement leaves out the count");
    }
}
