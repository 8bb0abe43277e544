package com.github.ixrara.mythsandlegends.configs;

import com.moandjiezana.toml.Toml;

import dev.architectury.platform.Platform;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.minecraft.resources.ResourceLocation;

/**
 * Owns config.toml in the mythsandlegends folder under the platform config directory. It reads the
 * file once on construction, fills anything missing from ConfigVariables defaults, and always
 * rewrites the file with comments.
 */
public class ConfigManager {

    private static final Logger LOG = Logger.getLogger(ConfigManager.class.getName());

    private final File configFile;
    private ConfigVariables config; // Holds the currently loaded/active configuration

    /**
     * Constructs a new ConfigManager, ensures the config directory exists, and loads the configuration from config.toml.
     * If the file doesn't exist or fails to load, defaults are used and saved.
     */
    public ConfigManager() {

        Path configDirectoryPath = Platform.getConfigFolder().resolve("mythsandlegends");
        File configDirectory = configDirectoryPath.toFile();

        if (!configDirectory.exists()) {
            // A failed mkdirs is only logged. Loading then falls back to defaults because the file
            // cannot exist, and the later write fails and is logged, leaving defaults in memory.
            if (!configDirectory.mkdirs()) {
                LOG.severe("Failed to create configuration directory: " + configDirectory);
            }
        }

        // The field must be set before loadConfig, because loadConfig saves through
        // this.configFile rather than through its parameter.
        this.configFile = configDirectoryPath.resolve("config.toml").toFile();
        loadConfig(this.configFile);
    }

    /**
     * Loads configuration from the specified TOML file.
     * If the file doesn't exist or an error occurs during parsing, it falls back to default values.
     * Missing values are filled in from defaults after loading, and the resulting config is always written back.
     *
     * @param configFile The File object representing config.toml.
     */
    private void loadConfig(File configFile) {
        ConfigVariables defaultConfig = new ConfigVariables(); // Get hardcoded defaults
        boolean resetToDefaults = false;

        if (!configFile.exists()) {
            LOG.info("Configuration file not found. Creating a new one with default values.");
            this.config = defaultConfig;
            resetToDefaults = true;
        } else {
            try {
                Toml toml = new Toml().read(configFile);
                // Every field is overwritten below, and keys absent from the file take the value
                // from defaultConfig.
                ConfigVariables loadedConfig = new ConfigVariables(); // Create a new instance to load values into

                // --- Load Top-Level Settings ---
                loadedConfig.inventory_check_interval = toInt(toml.getLong("inventory_check_interval"), defaultConfig.inventory_check_interval);
                loadedConfig.item_consumption_mode = toInt(toml.getLong("item_consumption_mode"), defaultConfig.item_consumption_mode);
                loadedConfig.inventory_check_shulker_boxes = toBoolean(toml.getBoolean("inventory_check_shulker_boxes"), defaultConfig.inventory_check_shulker_boxes);
                loadedConfig.inventory_check_bundles = toBoolean(toml.getBoolean("inventory_check_bundles"), defaultConfig.inventory_check_bundles);
                loadedConfig.isBroadcastEnabled = toBoolean(toml.getBoolean("isBroadcastEnabled"), defaultConfig.isBroadcastEnabled);
                loadedConfig.enable_force_spawning = toBoolean(toml.getBoolean("enable_force_spawning"), defaultConfig.enable_force_spawning);
                loadedConfig.force_spawning_spawn_pool = toml.getString("force_spawning_spawn_pool", defaultConfig.force_spawning_spawn_pool);
                loadedConfig.enable_vouchers = toBoolean(toml.getBoolean("enable_vouchers"), defaultConfig.enable_vouchers);
                loadedConfig.force_spawn_item_cooldown = toInt(toml.getLong("force_spawn_item_cooldown"), defaultConfig.force_spawn_item_cooldown);
                loadedConfig.global_item_cooldown = toBoolean(toml.getBoolean("global_item_cooldown"), defaultConfig.global_item_cooldown);
                loadedConfig.force_spawning_vouchers = toInt(toml.getLong("force_spawning_vouchers"), defaultConfig.force_spawning_vouchers);
                loadedConfig.global_item_vouchers = toBoolean(toml.getBoolean("global_item_vouchers"), defaultConfig.global_item_vouchers);
                loadedConfig.force_spawn_check_width = toInt(toml.getLong("force_spawn_check_width"), defaultConfig.force_spawn_check_width);
                loadedConfig.force_spawn_check_height = toInt(toml.getLong("force_spawn_check_height"), defaultConfig.force_spawn_check_height);
                loadedConfig.zygarde_cell_min_count = toInt(toml.getLong("zygarde_cell_min_count"), defaultConfig.zygarde_cell_min_count);
                loadedConfig.zygarde_cell_max_count = toInt(toml.getLong("zygarde_cell_max_count"), defaultConfig.zygarde_cell_max_count);
                loadedConfig.zygarde_core_min_count = toInt(toml.getLong("zygarde_core_min_count"), defaultConfig.zygarde_core_min_count);
                loadedConfig.zygarde_core_max_count = toInt(toml.getLong("zygarde_core_max_count"), defaultConfig.zygarde_core_max_count);
                loadedConfig.form_changes = toBoolean(toml.getBoolean("form_changes"), defaultConfig.form_changes);
                loadedConfig.debug_mode = toBoolean(toml.getBoolean("debug_mode"), defaultConfig.debug_mode);

                // --- Load Item Rarity Lists (Rarities) ---
                loadedConfig.ULTRA_RARE_ITEMS = readStringList(toml, "ULTRA_RARE_ITEMS", defaultConfig.ULTRA_RARE_ITEMS);
                loadedConfig.RARE_ITEMS = readStringList(toml, "RARE_ITEMS", defaultConfig.RARE_ITEMS);
                loadedConfig.COMMON_ITEMS = readStringList(toml, "COMMON_ITEMS", defaultConfig.COMMON_ITEMS);

                // --- Load Broadcast Settings (Structured) ---
                List<Toml> settingsTables = toml.getTables("broadcast_settings");
                // An empty array is treated like a missing one and gets the defaults.
                if (settingsTables != null && !settingsTables.isEmpty()) {
                    List<BroadcastConfig> loadedSettings = new ArrayList<>();
                    for (Toml table : settingsTables) {
                        String name = table.getString("settingName");
                        Boolean value = table.getBoolean("settingValue");
                        // Entries lacking a name or a boolean value are dropped one by one rather
                        // than failing the whole load.
                        if (name != null && value != null) { // Ensure both name and value are present
                            loadedSettings.add(new BroadcastConfig(name, value));
                        }
                    }
                    loadedConfig.broadcast_settings = loadedSettings;
                } else {
                    // Use defaults if the table is missing or empty
                    loadedConfig.broadcast_settings = defaultConfig.broadcast_settings;
                }

                // --- Load Loot Chest Configuration Maps (Chances) ---
                Toml commonChestTable = toml.getTable("common_chest_chances"); // Load the chances table
                if (commonChestTable != null) {
                    Map<ResourceLocation, Float> loadedMap = new HashMap<>();
                    for (Map.Entry<String, Object> entry : commonChestTable.entrySet()) {
                        Object value = entry.getValue();
                        // Only numeric values are taken. Integers count too and are widened with
                        // floatValue, so 1 becomes 1.0. Non-numeric values are skipped without a
                        // warning.
                        if (value instanceof Number numValue) {

                            String rawKey = entry.getKey();
                            // Saving writes each loot table id as a double-quoted key, because ids
                            // such as minecraft:chests/simple_dungeon hold ':' and '/', which bare
                            // TOML keys do not allow. Stripping one pair of surrounding quotes, if
                            // the key comes back with them, lets ResourceLocation.parse see the
                            // bare id.
                            String cleanKey = normalizeTomlKey(rawKey);

                            // A key that does not parse as a ResourceLocation drops only that
                            // entry and logs the key as written in the file. The other entries are
                            // kept.
                            try {
                                // Parse the cleaned key string into a ResourceLocation
                                ResourceLocation lootTableKey = ResourceLocation.parse(cleanKey);
                                // Use the cleaned key and the float value
                                loadedMap.put(lootTableKey, numValue.floatValue());
                            } catch (Exception e) {
                                // Use rawKey in warning for better debugging if parse fails
                                Logger.getLogger(ConfigManager.class.getName()).warning(
                                        "Invalid entry in common_chest_chances: " + rawKey + " = " + value
                                );
                            }
                        }
                    }
                    // A table that is present keeps whatever parsed, even when that is nothing. An
                    // empty or fully invalid table yields an empty map, and applyDefaultsIfNeeded
                    // replaces only null, so defaults are not restored in that case.
                    loadedConfig.common_chest_chances = loadedMap;
                } else {
                    // Use default if table is missing
                    loadedConfig.common_chest_chances = defaultConfig.common_chest_chances;
                }

                Toml rareChestTable = toml.getTable("rare_chest_chances"); // Load the chances table
                if (rareChestTable != null) {
                    Map<ResourceLocation, Float> loadedMap = new HashMap<>();
                    for (Map.Entry<String, Object> entry : rareChestTable.entrySet()) {
                        Object value = entry.getValue();
                        if (value instanceof Number numValue) {

                            String rawKey = entry.getKey();
                            String cleanKey = normalizeTomlKey(rawKey);

                            try {
                                // Parse the cleaned key string into a ResourceLocation
                                ResourceLocation lootTableKey = ResourceLocation.parse(cleanKey);
                                // Use the cleaned key and the float value
                                loadedMap.put(lootTableKey, numValue.floatValue());
                            } catch (Exception e) {
                                // Use rawKey in warning for better debugging if parse fails
                                Logger.getLogger(ConfigManager.class.getName()).warning(
                                        "Invalid entry in rare_chest_chances: " + rawKey + " = " + value
                                );
                            }
                        }
                    }
                    loadedConfig.rare_chest_chances = loadedMap;
                } else {
                    // Use default if table is missing
                    loadedConfig.rare_chest_chances = defaultConfig.rare_chest_chances;
                }

                // --- Fill in Defaults ---
                // Ensures missing values from the file are replaced by defaults
                applyDefaultsIfNeeded(loadedConfig);

                // Reached only after every section has loaded and missing values have been filled
                // in.
                this.config = loadedConfig; // Assign the fully loaded/defaulted config

            } catch (Exception e) {
                // Any exception from reading or converting discards every value read so far. The
                // config field is only assigned at the end of the try, so a failure midway never
                // leaves a half-filled config active.
                LOG.severe("Failed to load configuration file: " + e.getMessage() + ". Using default values.");
                this.config = defaultConfig;
                resetToDefaults = true;
            }
        }

        // Always write the active config back, so the file carries current values and descriptions
        saveConfigWithGeneralDescriptions(this.configFile); // Use the standard save method
        // The write above runs on every load. A file that could not be read is therefore
        // overwritten with defaults, and an older file gains any keys it lacked.
        if (resetToDefaults) {
            LOG.info("Config was reset to defaults due to an error or missing file.");
        }
    }

    /**
     * Normalizes a TOML key string by removing surrounding quotes (single or double)
     * if they exist.
     */
    private String normalizeTomlKey(String key) {
        if (key == null) {
            return "";
        }
        key = key.trim();
        // Only one matching pair is removed, and only when both ends use the same kind of quote:
        // "\"a:b\"" becomes a:b, while a key quoted on one side only is left as is.
        if ((key.startsWith("\"") && key.endsWith("\"")) || (key.startsWith("'") && key.endsWith("'"))) {
            key = key.substring(1, key.length() - 1);
        }
        return key;
    }

    /**
     * Checks if any values in the loaded config are null (e.g., if a list or array was missing/invalid in the file)
     * and replaces them with the corresponding values from default config.
     */
    private void applyDefaultsIfNeeded(ConfigVariables loadedConfig) {
        ConfigVariables defaultConfig = new ConfigVariables();

        // Default broadcast settings if list is null or empty after loading
        if (loadedConfig.broadcast_settings == null || loadedConfig.broadcast_settings.isEmpty()) {
            loadedConfig.broadcast_settings = defaultConfig.broadcast_settings;
        } else {
            // Check each default setting against the loaded ones
            Map<String, Boolean> loadedMap = new HashMap<>();
            for(BroadcastConfig bc : loadedConfig.broadcast_settings) {
                if(bc != null && bc.settingName != null){
                    loadedMap.put(bc.settingName, bc.settingValue);
                }
            }
            for(BroadcastConfig defaultBc : defaultConfig.broadcast_settings) {
                // If default setting name is NOT in the loaded settings, add it with the default value
                if(!loadedMap.containsKey(defaultBc.settingName)) {
                    // Default names missing from the file are appended with their default value,
                    // so a file written before a setting existed gains it on the next save. Names
                    // in the file that the defaults lack are kept. If a name repeats, both entries
                    // stay in the list, while loadedMap holds only the last value.
                    loadedConfig.broadcast_settings.add(new BroadcastConfig(defaultBc.settingName, defaultBc.settingValue));
                }
            }
        }

        // Default maps if null
        if (loadedConfig.common_chest_chances == null) {
            loadedConfig.common_chest_chances = defaultConfig.common_chest_chances;
        }
        if (loadedConfig.rare_chest_chances == null) {
            loadedConfig.rare_chest_chances = defaultConfig.rare_chest_chances;
        }

        // Default lists if null
        if (loadedConfig.ULTRA_RARE_ITEMS == null) {
            loadedConfig.ULTRA_RARE_ITEMS = defaultConfig.ULTRA_RARE_ITEMS;
        }
        if (loadedConfig.RARE_ITEMS == null) {
            loadedConfig.RARE_ITEMS = defaultConfig.RARE_ITEMS;
        }
        if (loadedConfig.COMMON_ITEMS == null) {
            loadedConfig.COMMON_ITEMS = defaultConfig.COMMON_ITEMS;
        }
    }


    // Helper to safely convert Long from TOML to int, providing a default
    private int toInt(Long value, int defaultValue) {
        // intValue keeps only the low 32 bits, so out-of-range numbers wrap without error:
        // 4294967396 (2^32 + 100) loads as 100.
        return value != null ? value.intValue() : defaultValue;
    }

    // Helper to safely get boolean from TOML, providing a default
    private boolean toBoolean(Boolean value, boolean defaultValue) {
        return value != null ? value : defaultValue;
    }

    // Helper to read a string list from TOML, handling potential nulls
    private List<String> readStringList(Toml toml, String key, List<String> defaultValue) {
        // An absent key returns the default list, while an empty array stays empty. Non-null
        // elements are converted with toString, so a number 5 in the array becomes "5". Null
        // elements are dropped.
        List<?> list = toml.getList(key); // Read as generic List first
        if (list == null) {
            return defaultValue;
        }
        List<String> stringList = new ArrayList<>();
        for (Object item : list) {
            if (item != null) {
                stringList.add(item.toString()); // Convert items to string
            }
        }
        return stringList;
    }


    /**
     * Saves the current configuration object to the config.toml file, including descriptive comments.
     */
    public void saveConfig() {
        // Writes the in-memory config as it stands, so edits made through getConfig persist. It
        // does not re-read the file first.
        saveConfigWithGeneralDescriptions(this.configFile);
    }

    /**
     * Writes the current configuration values and descriptions to the specified file.
     *
     * @param configFile The File object to write to.
     */
    private void saveConfigWithGeneralDescriptions(File configFile) {
        // Falls back to defaults rather than failing when no config is set, so the file is always
        // written with a complete set of keys.
        if (this.config == null) {
            LOG.severe("Config object is null, initializing defaults before saving.");
            this.config = new ConfigVariables(); // Ensure config is not null
        }

        StringBuilder tomlContent = new StringBuilder();

        // --- Inventory Check Settings ---
        tomlContent.append("# === Inventory Check Settings ===\n\n");
        tomlContent.append("# Interval in Minecraft ticks for checking player inventories. Default: 3600 (3 minutes).\n");
        // 3600 ticks at the game's 20 ticks per second is 180 seconds, the 3 minutes named above.
        tomlContent.append("inventory_check_interval = ").append(config.inventory_check_interval).append("\n\n");
        tomlContent.append("# Controls how items are consumed during spawning events. Default: 1.\n");
        tomlContent.append("# Modes:\n");
        tomlContent.append("# 0: No items consumed.\n");
        tomlContent.append("# 1: Legacy Mode - Consumes Key Items, Zygarde items, and CustomItems marked 'consume: true' on regular spawns.\n");
        tomlContent.append("# 2: Force Spawn Only - Consumes triggering item + required items ONLY on successful force spawns.\n");
        tomlContent.append("# 3: Always Consume - Consumes required items on both regular and force spawns, ignoring 'consume' flag.\n");
        tomlContent.append("# 4: Consume Flag Only - Consumes CustomItems marked 'consume: true' on regular/force spawns. Key/Zygarde items only consumed if used as force spawn trigger.\n");
        tomlContent.append("item_consumption_mode = ").append(config.item_consumption_mode).append("\n\n");
        tomlContent.append("# Scan shulker boxes during inventory checks? Default: true.\n");
        tomlContent.append("inventory_check_shulker_boxes = ").append(config.inventory_check_shulker_boxes).append("\n\n");
        tomlContent.append("# Scan bundles during inventory checks? Default: true.\n");
        tomlContent.append("inventory_check_bundles = ").append(config.inventory_check_bundles).append("\n\n");

        // --- Broadcasting Settings ---
        tomlContent.append("# === Broadcasting Settings ===\n\n");
        tomlContent.append("# Master switch to enable/disable all broadcast messages from this mod. Default: false\n");
        tomlContent.append("isBroadcastEnabled = ").append(config.isBroadcastEnabled).append("\n\n");
        tomlContent.append("# Specific settings for broadcast messages when certain Pokemon spawn.\n");
        tomlContent.append("# Format: { settingName = \"Name\", settingValue = true/false }\n");
        tomlContent.append("broadcast_settings = [\n");

        // Descriptions are matched by exact setting name, and an unlisted name is written without
        // an inline comment. Each description is appended after the entry's comma, so no
        // description may contain a comma; the trailing-comma removal below takes the last comma
        // in the text.
        Map<String, String> tooltipDescriptions = new HashMap<>(); // Use tooltips as inline comments
        tooltipDescriptions.put("BroadcastToAll", " # Broadcast to all players? Default: true.");
        tooltipDescriptions.put("DisplayName", "  # Show Pokemon name? Default: true.");
        tooltipDescriptions.put("Legendarys", " # Broadcast Legendary spawns? Default: true.");
        tooltipDescriptions.put("Mythicals", " # Broadcast Mythical spawns? Default: true.");
        tooltipDescriptions.put("UltraBeasts", " # Broadcast Ultra Beast spawns? Default: false.");
        tooltipDescriptions.put("Location", " # Include spawn location? Default: true.");
        tooltipDescriptions.put("Shiny", " # Announce if shiny? Default: false.");
        tooltipDescriptions.put("Level", " # Include Pokemon level? Default: true.");
        tooltipDescriptions.put("XaerosMinimapSupport", " # Add Xaero's Minimap waypoint format if Location is true? Default: false.");

        // Iterate through the list being saved
        if (config.broadcast_settings != null) {
            for (BroadcastConfig setting : config.broadcast_settings) {
                if (setting != null && setting.settingName != null) {
                    // Use the setting's fields directly
                    tomlContent.append("  { settingName = \"").append(setting.settingName)
                            .append("\", settingValue = ").append(setting.settingValue).append(" },")
                            // Attempt to find a matching description based on the name
                            .append(tooltipDescriptions.getOrDefault(setting.settingName, ""))
                            .append("\n");
                }
            }

            // Remove the trailing comma of the last entry
            if (!config.broadcast_settings.isEmpty()) {
                int lastComma = tomlContent.lastIndexOf(",");
                // The format line written above the array also contains a comma. A comma found
                // before the opening bracket belongs to that comment and must stay. This happens
                // when no entry was written because every setting was null or unnamed.
                if (lastComma != -1 && lastComma > tomlContent.lastIndexOf("[")) { // Ensure comma is after the opening bracket
                    tomlContent.deleteCharAt(lastComma);
                }
            }
        } else {
            LOG.warning("broadcast_settings list is null during save.");
        }
        tomlContent.append("]\n\n"); // Close the array


        // --- Force Spawning Settings ---
        tomlContent.append("# === Force Spawning Settings ===\n\n");
        tomlContent.append("# Allow players to force spawn Pokemon by right-clicking specific 'key items'? Default: true\n");
        tomlContent.append("enable_force_spawning = ").append(config.enable_force_spawning).append("\n\n");
        tomlContent.append("# Which spawn pool rarity to check when attempting a force spawn (e.g., common, rare, ultra-rare). Default: ultra-rare\n");
        tomlContent.append("# Note: This influences WHICH Pokemon are considered, not their inherent rarity defined in datapacks.\n");
        tomlContent.append("force_spawning_spawn_pool = \"").append(config.force_spawning_spawn_pool).append("\"\n\n");

        // --- Voucher & Cooldown Settings (for Force Spawning) ---
        tomlContent.append("# --- Voucher & Cooldown Settings (for Force Spawning) ---\n\n");
        tomlContent.append("# Master switch for the voucher/cooldown system for force spawning. If false, items can be used limitlessly. Default: false\n");
        tomlContent.append("enable_vouchers = ").append(config.enable_vouchers).append("\n\n");
        tomlContent.append("# Cooldown (in seconds) after using a key item for force spawning (only if enable_vouchers=true). Default: 20\n");
        tomlContent.append("force_spawn_item_cooldown = ").append(config.force_spawn_item_cooldown).append("\n\n");
        tomlContent.append("# Apply cooldown globally? If true, using *any* key item puts *all* key items on cooldown (only if enable_vouchers=true). Default: false\n");
        tomlContent.append("global_item_cooldown = ").append(config.global_item_cooldown).append("\n\n");
        tomlContent.append("# Max number of uses ('vouchers') before a key item goes on cooldown (only if enable_vouchers=true). Default: 1\n");
        tomlContent.append("force_spawning_vouchers = ").append(config.force_spawning_vouchers).append("\n\n");
        tomlContent.append("# Share voucher limit globally? If true, players have a total pool of uses across all key items (only if enable_vouchers=true). Default: false\n");
        tomlContent.append("global_item_vouchers = ").append(config.global_item_vouchers).append("\n\n");

        // --- Spawning Area Settings (for Force Spawning) ---
        tomlContent.append("# === Spawning Area Settings (for Force Spawning) ===\n\n");
        tomlContent.append("# Width (X/Z diameter) around player to check for valid spawn locations during force spawn. Default: 100\n");
        tomlContent.append("# Set to -1 to use Cobblemon's default worldSliceDiameter. Larger values may increase lag.\n");
        tomlContent.append("force_spawn_check_width = ").append(config.force_spawn_check_width).append("\n\n");
        tomlContent.append("# Height (Y range) around player to check for valid spawn locations during force spawn. Default: 50\n");
        tomlContent.append("# Set to -1 to use Cobblemon's default worldSliceHeight. Larger values may increase lag.\n");
        tomlContent.append("force_spawn_check_height = ").append(config.force_spawn_check_height).append("\n\n");

        // --- Item Rarity Lists ---
        tomlContent.append("# === Item Rarity Lists ===\n\n");
        tomlContent.append("# Lists of item IDs used to categorize items by rarity for various mod functions (e.g., potential spawn triggers).\n");
        tomlContent.append("ULTRA_RARE_ITEMS = ").append(listToString(config.ULTRA_RARE_ITEMS)).append("\n\n");
        tomlContent.append("RARE_ITEMS = ").append(listToString(config.RARE_ITEMS)).append("\n\n");
        tomlContent.append("COMMON_ITEMS = ").append(listToString(config.COMMON_ITEMS)).append("\n\n");


        // --- Zygarde Cell/Core Counts ---
        tomlContent.append("# === Zygarde Cell/Core Counts ===\n\n");
        tomlContent.append("# Minimum and maximum count for Zygarde Cells when generated/dropped.\n");
        tomlContent.append("zygarde_cell_min_count = ").append(config.zygarde_cell_min_count).append("\n");
        tomlContent.append("zygarde_cell_max_count = ").append(config.zygarde_cell_max_count).append("\n\n");
        tomlContent.append("# Minimum and maximum count for Zygarde Cores when generated/dropped.\n");
        tomlContent.append("zygarde_core_min_count = ").append(config.zygarde_core_min_count).append("\n");
        tomlContent.append("zygarde_core_max_count = ").append(config.zygarde_core_max_count).append("\n\n");

        // --- Other Settings ---
        tomlContent.append("# === Other Settings ===\n\n");
        tomlContent.append("# Enable form changes triggered by items (e.g., DNA Splicers, Griseous Orb)? Default: true\n");
        tomlContent.append("form_changes = ").append(config.form_changes).append("\n\n");
        tomlContent.append("# Enable extensive debug logging? Only intended for development. LEAVE FALSE. Default: false\n");
        tomlContent.append("debug_mode = ").append(config.debug_mode).append("\n\n");

        // --- Loot Chest Configuration ---
        // The two tables come last: in TOML every key after a [table] header belongs to that
        // table, so top-level keys written below them would not be read back.
        tomlContent.append("# === Loot Chest Configuration ===\n\n");
        tomlContent.append("# Defines chances (0.0 to 1.0) to attempt injecting this mod's loot\n");
        tomlContent.append("# into specific vanilla/modded loot tables (identified by their ID string).\n\n");

        tomlContent.append("# Settings for common chests/loot sources.\n");
        tomlContent.append("[common_chest_chances]\n");
        // Save the common chance map - check if it's null first!
        if (config.common_chest_chances != null) {
            for (Map.Entry<ResourceLocation, Float> entry : config.common_chest_chances.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // Keys are written quoted so the ':' and '/' of an id survive, and loadConfig
                    // strips the quotes again through normalizeTomlKey. Entries come out in
                    // HashMap iteration order, which can differ between saves. Null keys or values
                    // are left out.
                    tomlContent.append("  \"").append(entry.getKey().toString()).append("\" = ").append(entry.getValue()).append("\n");
                }
            }
        } else {
            LOG.warning("common_chest_chances map is null during save.");
            // The table header above is still written, so the file keeps the section even with no
            // entries.
            tomlContent.append("  # common_chest_chances map was null, defaults might apply on load.\n"); // Add a note to the file
        }
        tomlContent.append("\n");

        tomlContent.append("# Settings for rare chests/loot sources.\n");
        tomlContent.append("[rare_chest_chances]\n");
        // Save the rare chance map - check if it's null first!
        if (config.rare_chest_chances != null) {
            for (Map.Entry<ResourceLocation, Float> entry : config.rare_chest_chances.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    tomlContent.append("  \"").append(entry.getKey().toString()).append("\" = ").append(entry.getValue()).append("\n");
                }
            }
        } else {
            LOG.warning("rare_chest_chances map is null during save.");
            tomlContent.append("  # rare_chest_chances map was null, defaults might apply on load.\n"); // Add a note to the file
        }
        tomlContent.append("\n");

        // Write the entire string to the file
        try (FileWriter fileWriter = new FileWriter(configFile)) {
            fileWriter.write(tomlContent.toString());
        } catch (IOException e) {
            LOG.severe("Failed to write config file: " + configFile.getPath() + " - " + e.getMessage());
        }
    }

    /**
     * Helper method to format a List<String> into a TOML list string.
     * Includes checks for null lists or null items within the list.
     * Basic escaping for quotes and backslashes within item strings.
     *
     * @param list The list to format. Can be null.
     * @return A string representation in TOML list format, or "[]" if the input list is null.
     */
    private String listToString(List<String> list) {
        // Check if the entire list is null
        if (list == null) {
            LOG.warning("Attempted to save a null list to config.");
            return "[]"; // Return empty TOML array
        }

        // Produces a multi-line array with one quoted item per line, while a null list returns
        // "[]" above instead.
        StringBuilder sb = new StringBuilder("[\n");
        for (String item : list) {
            // Check for null items within the list
            if (item != null) {
                // Basic escaping for TOML strings (double quotes are handled, backslashes too)
                String escapedItem = item.replace("\\", "\\\\").replace("\"", "\\\"");
                // Backslashes were escaped before quotes, since escaping quotes first would double
                // the backslash just added: a\b"c becomes a\\b\"c.
                sb.append("  \"").append(escapedItem).append("\",\n");
            } else {
                LOG.warning("Null item found in list being saved to config.");
            }
        }
        // Clean up trailing comma and newline
        if (!list.isEmpty()) {
            int lastComma = sb.lastIndexOf(",");
            if (lastComma != -1) {
                // Each kept item was appended as "x",\n, so the last comma is always the one after
                // the final item. Deleting two characters drops that comma and its newline before
                // "\n]" closes the array. For ["a", "b"] the builder goes from [\n  "a",\n  "b",\n
                // to [\n  "a",\n  "b" and ends as [\n  "a",\n  "b"\n]. If every item was null, no
                // comma exists and nothing is deleted. An empty list gives "[\n\n]".
                sb.delete(lastComma, lastComma + 2); // Remove comma and newline
            }
        }
        sb.append("\n]");
        return sb.toString();
    }

    /**
     * Gets the currently loaded and active configuration.
     * @return The ConfigVariables instance holding the current settings.
     */
    public ConfigVariables getConfig() {
        // Returns the live instance, not a copy. Changes made through it reach disk only when
        // saveConfig is called.
        return config;
    }
}
