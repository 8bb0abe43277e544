package com.github.ixrara.mythsandlegends.configs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * The mod's settings as stored in config.toml. A new instance holds the defaults; ConfigManager
 * reads and writes these public fields by name, so each field name is also its key in the file.
 */
public class ConfigVariables {

    // --- Inventory Check Settings ---
    public int inventory_check_interval = 3600; // Ticks, 3 minutes at 20 ticks per second
    /**
     * config.toml stores the number itself, so the numbering in the trailing comment must not
     * shift.
     */
    public int item_consumption_mode = 1; // 0: None, 1: Legacy, 2: ForceOnly, 3: Always, 4: FlagOnly
    public boolean inventory_check_shulker_boxes = true;
    public boolean inventory_check_bundles = true;

    // --- Broadcasting Settings ---
    public boolean isBroadcastEnabled = false;
    /**
     * A mutable list, because ConfigManager.applyDefaultsIfNeeded appends the default entries a
     * loaded file lacks.
     */
    public List<BroadcastConfig> broadcast_settings = defaultBroadcastSettings();

    // --- Force Spawning Settings ---
    public boolean enable_force_spawning = true;
    public String force_spawning_spawn_pool = "ultra-rare";
    public boolean enable_vouchers = false;
    /**
     * With the default 20, an item can be used again 20 seconds after its last force spawn.
     */
    public int force_spawn_item_cooldown = 20; // Seconds
    public boolean global_item_cooldown = false;
    public int force_spawning_vouchers = 1;
    public boolean global_item_vouchers = false;
    public int force_spawn_check_width = 100;
    public int force_spawn_check_height = 50;

    // --- Item Rarity Lists ---
    // Full item ids, compared as strings against the mod's item ids when the default loot config
    // is generated.
    public List<String> ULTRA_RARE_ITEMS = new ArrayList<>(List.of(
            "mythsandlegends:reins_of_unity",
            "mythsandlegends:dna_splicer",
            "mythsandlegends:prison_bottle",
            "mythsandlegends:zygarde_core"
    ));
    public List<String> RARE_ITEMS = new ArrayList<>(List.of(
            "mythsandlegends:adamant_orb",
            "mythsandlegends:lustrous_orb",
            "mythsandlegends:griseous_orb",
            "mythsandlegends:reveal_glass",
            "mythsandlegends:zygarde_cube"
    ));
    public List<String> COMMON_ITEMS = new ArrayList<>(List.of(
            "mythsandlegends:zygarde_cell"
    ));

    // --- Loot Chest Configuration ---
    // Keyed by built-in chest loot table id; each value is the chance (0.0 to 1.0) of the mod's
    // pool in that table.
    public Map<ResourceLocation, Float> common_chest_chances = defaultCommonChestChances();
    public Map<ResourceLocation, Float> rare_chest_chances = defaultRareChestChances();

    // --- Zygarde Cell/Core Counts ---
    public int zygarde_cell_min_count = 1;
    /**
     * By default a drop gives 1 to 4 cells and exactly 1 core.
     */
    public int zygarde_cell_max_count = 4;
    public int zygarde_core_min_count = 1;
    public int zygarde_core_max_count = 1;

    // --- Other Settings ---
    public boolean form_changes = true;
    public boolean debug_mode = false;

    /**
     * The nine settings in the order ConfigManager describes them. Each name must match the name
     * SpawnEventListener and ConfigGui look up.
     */
    private static List<BroadcastConfig> defaultBroadcastSettings() {
        // Builds a new list on each call, so one instance's appended entries never reach
        // another's.
        List<BroadcastConfig> settings = new ArrayList<>();
        settings.add(new BroadcastConfig("BroadcastToAll", true));
        settings.add(new BroadcastConfig("DisplayName", true));
        settings.add(new BroadcastConfig("Legendarys", true));
        settings.add(new BroadcastConfig("Mythicals", true));
        settings.add(new BroadcastConfig("UltraBeasts", false));
        settings.add(new BroadcastConfig("Location", true));
        settings.add(new BroadcastConfig("Shiny", false));
        settings.add(new BroadcastConfig("Level", true));
        settings.add(new BroadcastConfig("XaerosMinimapSupport", false));
        return settings;
    }

    private static Map<ResourceLocation, Float> defaultCommonChestChances() {
        Map<ResourceLocation, Float> chances = new HashMap<>();
        // Each common table starts at 0.1, a 10% chance.
        chances.put(chestTable("simple_dungeon"), 0.1f);
        chances.put(chestTable("abandoned_mineshaft"), 0.1f);
        chances.put(chestTable("desert_pyramid"), 0.1f);
        chances.put(chestTable("jungle_temple"), 0.1f);
        chances.put(chestTable("shipwreck_treasure"), 0.1f);
        chances.put(chestTable("pillager_outpost"), 0.1f);
        return chances;
    }

    private static Map<ResourceLocation, Float> defaultRareChestChances() {
        Map<ResourceLocation, Float> chances = new HashMap<>();
        // Each rare table starts at 0.25, a 25% chance.
        chances.put(chestTable("stronghold_corridor"), 0.25f);
        chances.put(chestTable("woodland_mansion"), 0.25f);
        chances.put(chestTable("ancient_city"), 0.25f);
        chances.put(chestTable("bastion_treasure"), 0.25f);
        chances.put(chestTable("end_city_treasure"), 0.25f);
        chances.put(chestTable("buried_treasure"), 0.25f);
        return chances;
    }

    // Built-in chest loot tables live under minecraft:chests/<name>.
    private static ResourceLocation chestTable(String name) {
        // E.g. "simple_dungeon" gives minecraft:chests/simple_dungeon.
        return ResourceLocation.fromNamespaceAndPath("minecraft", "chests/" + name);
    }
}
