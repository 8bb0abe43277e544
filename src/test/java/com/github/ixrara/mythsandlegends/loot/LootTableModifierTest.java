/*
 * Checks the chest loot integration. The generated loot_tables_config.json gives each configured
 * chest table one group with the default chance and one weighted entry per mod item, and
 * LootTableModifier adds that group as a pool only to the matching vanilla chest tables. The roll
 * helpers draw from a table many times with a fixed seed and pool the stacks, so the share of
 * successful rolls can be checked against the configured chance. The edit test rewrites the config
 * file, reloads it with loadLootTableConfig and restores the generated text in a finally block.
 */
package com.github.ixrara.mythsandlegends.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ixrara.mythsandlegends.TestGame;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;
import com.github.ixrara.mythsandlegends.items.Items;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;

import org.junit.jupiter.api.Test;

class LootTableModifierTest {

    @Test
    void defaultLootConfigGeneratedFromItemsWithRarityWeightsAndZygardeCounts() throws Exception {
        JsonObject tables = JsonParser.parseString(Files.readString(TestGame.modConfigFolder()
                .resolve("loot_tables_config.json"))).getAsJsonObject().getAsJsonObject("lootTables");
        ConfigVariables defaults = new ConfigVariables();
        // Common and rare chances are merged into one map keyed by table, and the file must hold
        // exactly that many tables; a table in both maps would count once.
        Map<ResourceLocation, Float> chances = new HashMap<>(defaults.common_chest_chances);
        chances.putAll(defaults.rare_chest_chances);
        assertEquals(chances.size(), tables.size());
        chances.forEach((table, chance) -> {
            JsonObject group = tables.getAsJsonArray(table.toString()).get(0).getAsJsonObject();
            // There must be one group per table, and each entry's weight and counts are compared
            // as "weight min-max" strings built from the raw JSON values.
            assertEquals(1, tables.getAsJsonArray(table.toString()).size());
            assertEquals(chance, group.get("chance").getAsFloat(), table.toString());
            Map<String, String> entries = new HashMap<>();
            group.getAsJsonArray("entries").forEach(e -> entries.put(e.getAsJsonObject().get("itemId").getAsString(),
                    e.getAsJsonObject().get("weight") + " " + e.getAsJsonObject().get("minCount") + "-" + e.getAsJsonObject().get("maxCount")));
            // The sorted entry ids must equal the sorted ids of all the mod's items.
            assertEquals(Items.ALL_ITEM_IDS.stream().map(ResourceLocation::toString).sorted().toList(),
                    entries.keySet().stream().sorted().toList());
            assertEquals("1 1-1", entries.get("mythsandlegends:dna_splicer"));
            assertEquals("5 1-1", entries.get("mythsandlegends:adamant_orb"));
            assertEquals("1 1-1", entries.get("mythsandlegends:zygarde_core"));
            assertEquals("30 1-4", entries.get("mythsandlegends:zygarde_cell"));
        });
    }

    private static List<ItemStack> roll(String table, int times) {
        return roll(TestGame.GAME.server(), table, times);
    }

    private static List<ItemStack> roll(MinecraftServer server, String table, int times) {
        LootTable loot = server.reloadableRegistries().getLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(table)));
        // Seed 42 makes the rolls repeatable, so the range checks below get the same count on
        // every run.
        RandomSource random = RandomSource.create(42);
        List<ItemStack> all = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            all.addAll(loot.getRandomItems(random));
        }
        return all;
    }

    @Test
    void configuredChestTablesGetTheirPoolOthersNone() {
        // simple_dungeon: one pool, 10% chance, one roll of the mod's items weighted by rarity.
        List<ItemStack> dungeon = roll("minecraft:chests/simple_dungeon", 4000);
        // At a 10% chance, 4000 rolls give about 400 stacks, since each hit is one roll of the
        // pool; the window of 300 to 500 allows for random spread.
        assertTrue(dungeon.size() > 300 && dungeon.size() < 500, "about 400: " + dungeon.size());
        Set<Integer> cellCounts = new HashSet<>();
        for (ItemStack stack : dungeon) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            assertTrue(Items.ALL_ITEM_IDS.contains(id), id.toString());
            if (id.getPath().equals("zygarde_cell")) {
                cellCounts.add(stack.getCount());
            } else {
                assertEquals(1, stack.getCount(), id.toString());
            }
        }
        // Cell stacks must cover every count from 1 to 4, matching the configured minCount and
        // maxCount; every other item comes singly.
        assertEquals(Set.of(1, 2, 3, 4), cellCounts);
        int city = roll("minecraft:chests/ancient_city", 4000).size(); // rare table, 25%
        assertTrue(city > 850 && city < 1150, "about 1000: " + city);
        // The igloo chest is not among the configured tables, so it gets no pool and yields
        // nothing.
        assertEquals(List.of(), roll("minecraft:chests/igloo_chest", 500));
    }

    @Test
    void editedLootConfigSkipsABadItemIdAndFallsBackToNoPoolsWhenMisshapen() throws Exception {
        Path file = TestGame.modConfigFolder().resolve("loot_tables_config.json");
        String generated = Files.readString(file);
        try {
            Files.writeString(file, """
                    {"lootTables": {"minecraft:chests/igloo_chest": [{"groupName": "igloo", "chance": 1.0, "entries": [
                      {"itemId": "mythsandlegends:Zygarde Cell", "weight": 1}, {"itemId": "mythsandlegends:zygarde_cell", "weight": 1}]}]}}""");
            // The id with a capital letter and a space is not a valid resource location, so only
            // the zygarde_cell entry stays, and at chance 1.0 each of the 20 rolls yields cells.
            LootTableModifier.loadLootTableConfig();
            List<ItemStack> igloo = roll(new MinecraftServer(), "minecraft:chests/igloo_chest", 20);
            assertEquals(20, igloo.size());
            assertTrue(igloo.stream().allMatch(stack -> stack.is(Items.ZYGARDE_CELL.get())));

            // A number in place of the group array makes the whole config fall back to no pools,
            // so the igloo chest is empty again.
            Files.writeString(file, "{\"lootTables\": {\"minecraft:chests/igloo_chest\": 5}}");
            LootTableModifier.loadLootTableConfig();
            assertEquals(List.of(), roll(new MinecraftServer(), "minecraft:chests/igloo_chest", 20));
        } finally {
            Files.writeString(file, generated);
            LootTableModifier.loadLootTableConfig();
        }
    }
}
