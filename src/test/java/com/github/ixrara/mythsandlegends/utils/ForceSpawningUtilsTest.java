/*
 * Checks force spawning by right-clicking a key item or the Zygarde cube and by "/mal forcespawn",
 * including refusals for unknown items, disabled spawning, cooldowns, voucher limits and spawn
 * pools. Each test first records the world's entities and four force-spawn config values. restore
 * then puts the values back, clears the player's cooldowns, sneak state and inventory, updates
 * their tracked data and discards every entity not in the snapshot, so spawn counts start from
 * zero in each test.
 */
package com.github.ixrara.mythsandlegends.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.TestGame;
import com.github.ixrara.mythsandlegends.TestPokemon;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;
import com.github.ixrara.mythsandlegends.items.ZygardeCubeBundleItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ForceSpawningUtilsTest {
    private static ServerPlayer p;
    private final ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
    /**
     * Entities present before the test, which spawned and restore both ignore.
     */
    private final Set<Entity> before = new HashSet<>();
    private boolean enabled, vouchers;
    private int maxVouchers;
    private String pool;

    @BeforeAll
    static void join() {
        p = TestGame.GAME.join("ForceSpawner", 4);
    }

    @AfterAll
    static void leave() {
        TestGame.GAME.server().getPlayerList().remove(p);
    }

    @BeforeEach
    void save() {
        p.serverLevel().getAllEntities().forEach(before::add);
        enabled = config.enable_force_spawning;
        vouchers = config.enable_vouchers;
        maxVouchers = config.force_spawning_vouchers;
        pool = config.force_spawning_spawn_pool;
    }

    @AfterEach
    void restore() {
        config.enable_force_spawning = enabled;
        config.enable_vouchers = vouchers;
        config.force_spawning_vouchers = maxVouchers;
        config.force_spawning_spawn_pool = pool;
        MythsAndLegends.getItemCooldownStorage().clearAllCooldowns(p.getUUID());
        p.setShiftKeyDown(false);
        p.getInventory().clearContent();
        PlayerDataUtils.updatePlayerData(p);
        for (Entity e : p.serverLevel().getAllEntities()) {
            if (!before.contains(e)) {
                e.discard();
            }
        }
    }

    private static ItemStack hold(String path) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(MythsAndLegends.MOD_ID, path)));
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Right-click with the held item as the host calls it: the result, then the messages the player got. */
    private static String use() {
        // Only the messages received during this call are returned, by slicing the received list
        // from the size it had before the call.
        int n = p.getReceivedMessages().size();
        ItemStack held = p.getItemInHand(InteractionHand.MAIN_HAND);
        String result = held.getItem().use(p.serverLevel(), p, InteractionHand.MAIN_HAND).getResult().name();
        List<String> got = p.getReceivedMessages().subList(n, p.getReceivedMessages().size()).stream().map(c -> c.getString()).toList();
        return result + " " + got;
    }

    /**
     * Counts the Pokémon entities of the given species created since the test began.
     */
    private long spawned(String species) {
        long count = 0;
        for (Entity e : p.serverLevel().getAllEntities()) {
            if (!before.contains(e) && e instanceof PokemonEntity pe && pe.getPokemon().getSpecies().getName().equals(species)) {
                count++;
            }
        }
        return count;
    }

    private static String command(String line) {
        return String.join("|", TestGame.GAME.run(p, line));
    }

    @Test
    void keyItemAndCubeRightClickForceSpawnTheirPokemon() {
        hold("adamant_orb");
        // The orb can only be used once /mal syncitems has recorded the held items, as the refusal
        // test shows.
        command("/mal syncitems");
        assertEquals("CONSUME [Dialga has appeared!]", use());
        assertEquals(1, spawned("Dialga"));

        // The cube refuses while empty or sneaking, then spawns the charged Zygarde once it holds 10 cells and a core.
        ItemStack cube = hold("zygarde_cube");
        command("/mal syncitems");
        // An empty cube fails with no message at all.
        assertEquals("FAIL []", use());
        ZygardeCubeBundleItem.addCells(cube, 10);
        ZygardeCubeBundleItem.addCores(cube, 1);
        p.setShiftKeyDown(true);
        // Sneaking also fails silently, even with 10 cells and a core loaded.
        assertEquals("FAIL []", use());
        p.setShiftKeyDown(false);
        assertEquals("CONSUME [Zygarde has appeared!]", use());
        assertEquals(1, spawned("Zygarde"));
    }

    @Test
    void chargedCubeInTheInventoryLeavesKeyItemsTheirOwnSpawn() {
        ItemStack cube = hold("zygarde_cube");
        ZygardeCubeBundleItem.addCells(cube, 10);
        ZygardeCubeBundleItem.addCores(cube, 1);
        p.getInventory().add(TestPokemon.stack("adamant_orb"));
        command("/mal syncitems");
        // With a charged cube held and the orb in the inventory, each of the eight commands spawns
        // Dialga and none spawns Zygarde.
        for (int i = 0; i < 8; i++) {
            assertTrue(command("/mal forcespawn adamant_orb ForceSpawner false true").contains("succeeded"));
        }
        assertEquals(8, spawned("Dialga"));
        assertEquals(0, spawned("Zygarde"));
    }

    @Test
    void forceSpawnRefusalsAndCommandFlags() {
        hold("adamant_orb");
        // Before syncitems the orb is unknown; after it, the config switch is the next refusal.
        assertTrue(use().startsWith("FAIL [Adamant Orb is not known"), "not yet in tracked data");
        command("/mal syncitems");
        config.enable_force_spawning = false;
        assertEquals("FAIL [Force spawning is disabled.]", use());
        config.enable_force_spawning = true;

        assertEquals("CONSUME [Dialga has appeared!]", use());
        // A successful use starts the orb's cooldown, which blocks both the next right-click and
        // the command without flags, while the command with flags "false true" still succeeds.
        assertTrue(use().startsWith("FAIL [Adamant Orb is on cooldown for "));
        assertTrue(command("/mal forcespawn adamant_orb").contains("is on cooldown"));
        assertTrue(command("/mal forcespawn adamant_orb false true").contains("Force spawn for ForceSpawner with adamant_orb succeeded."));

        // Two uses so far; each use counts against the voucher limit unless consumeVoucher is false.
        config.enable_vouchers = true;
        config.force_spawning_vouchers = 3;
        // The third counted use reaches the limit of 3, so the next counted one is refused, while
        // the uncounted one still spawns, giving four Dialga in all.
        assertTrue(command("/mal forcespawn adamant_orb true true").contains("succeeded"));
        assertTrue(command("/mal forcespawn adamant_orb true true").contains("Adamant Orb has no uses left (limit: 3)."));
        assertTrue(command("/mal forcespawn adamant_orb false true").contains("succeeded"));
        assertEquals(4, spawned("Dialga"));

        config.force_spawning_spawn_pool = "common";
        // With the spawn pool set to "common" the command is refused, and no fifth Dialga appears.
        assertTrue(command("/mal forcespawn adamant_orb false true").contains("Nothing can spawn here with adamant_orb."));
        assertEquals(4, spawned("Dialga"));
    }
}
