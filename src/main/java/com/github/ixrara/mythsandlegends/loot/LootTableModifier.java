package com.github.ixrara.mythsandlegends.loot;

import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import dev.architectury.event.events.common.LootEvent;
import dev.architectury.platform.Platform;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

/**
 * Reads per-table loot groups from a JSON file and injects one extra pool per enabled group into
 * matching built-in loot tables.
 */
public class LootTableModifier {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create(); // disableHtmlEscaping for clean strings
    /**
     * Replaced wholesale on every load, never mutated in place, and read by the loot listener each
     * time a table is built.
     */
    private static Map<String, List<LootGroup>> lootConfig = new HashMap<>();

    private static final Path CONFIG_PATH = Platform.getConfigFolder()
                                          .resolve("mythsandlegends")
                                          .resolve("loot_tables_config.json");

    // Rarity lists taken from the main config.
    // Used for initial default weight assignment. Loaded lazily.
    private static List<String> ULTRA_RARE_ITEMS;
    private static List<String> RARE_ITEMS;
    private static List<String> COMMON_ITEMS;

    /**
     * Null on the ultra-rare list is the "not yet loaded" marker, so a config whose ultra-rare
     * list is null reloads all three on each call.
     */
    private static void initializeRaritySets() {
        if (ULTRA_RARE_ITEMS != null) return; // Already initialized

        MythsAndLegends.getLogger().debug("Initializing rarity sets for default config...");
        // Getting config inside this method to avoid pre-initialization
        ULTRA_RARE_ITEMS = MythsAndLegends.getConfigManager().getConfig().ULTRA_RARE_ITEMS;
        RARE_ITEMS = MythsAndLegends.getConfigManager().getConfig().RARE_ITEMS;
        COMMON_ITEMS = MythsAndLegends.getConfigManager().getConfig().COMMON_ITEMS;
        MythsAndLegends.getLogger().debug("Rarity sets initialized.");
    }


    /**
     * Loads the configuration and registers the loot table modification listener.
     */
    public static void registerLootModifications() {
        // Must run before the listener fires, since the listener only reads the map and never
        // loads it itself.
        loadLootTableConfig(); // Load configuration on startup

        LootEvent.MODIFY_LOOT_TABLE.register((key, context, builtin) -> {
            ResourceLocation tableId = key.location();
            String tableIdStr = tableId.toString();

            // Only modify built-in loot tables
            if (!builtin) {
                // Tables replaced by data packs are left untouched, so config entries for those
                // tables have no effect.
                return;
            }

            // Check if we have a config entry for this table
            if (lootConfig.containsKey(tableIdStr)) {
                List<LootGroup> groupsForTable = lootConfig.get(tableIdStr);
                // A key mapped to JSON null or an empty list is a valid way to switch a table off.
                if (groupsForTable == null || groupsForTable.isEmpty()) {
                    return; // Nothing to add for this table
                }

                MythsAndLegends.getLogger().debug("Modifying loot table: {}", tableIdStr);

                for (LootGroup group : groupsForTable) {
                    // Check if the group is enabled and has entries
                    if (!group.enabled || group.entries.isEmpty()) {
                        continue;
                    }

                    // Create a single pool for this group
                    LootPool.Builder poolBuilder = LootPool.lootPool();
                    boolean addedAnyValidEntries = false; // Track if this pool should be added

                    // Use this group's chance and rolls for the pool
                    poolBuilder.when(LootItemRandomChanceCondition.randomChance(group.chance)); // Group's chance
                    poolBuilder.setRolls(ConstantValue.exactly(group.rolls));       // Group's rolls

                    MythsAndLegends.getLogger().debug("  Processing Group '{}' (Chance: {}, Rolls: {})", group.groupName, group.chance, group.rolls);

                    // Add all entries from this group to the pool
                    for (GroupEntry entry : group.entries) {
                        // An ID with invalid characters is skipped like an unknown one.
                        ResourceLocation itemLocation = ResourceLocation.tryParse(entry.itemId);
                        Optional<Item> optionalItem = itemLocation == null ? Optional.empty() : BuiltInRegistries.ITEM.getOptional(itemLocation);

                        // Unknown IDs can resolve to air rather than empty, so air is excluded as
                        // well.
                        if (optionalItem.isPresent() && optionalItem.get() != Items.AIR) {
                            Item item = optionalItem.get();
                             // Create a LootItem
                            LootPoolSingletonContainer.Builder<?> itemEntryBuilder = LootItem.lootTableItem(item);

                            // Set the weight for THIS item *within THIS group*
                            itemEntryBuilder.setWeight(entry.weight);

                            // Add a count function only if min/max isn't 1
                            if (entry.minCount == 1 && entry.maxCount == 1) {
                                // Keep default quantity (just 1)
                                MythsAndLegends.getLogger().debug("    - Adding Entry: {} (Weight: {}, Count: 1)", entry.itemId, entry.weight);
                            } else if (entry.minCount == entry.maxCount) {
                                // Apply fixed count
                                itemEntryBuilder.apply(SetItemCountFunction.setCount(ConstantValue.exactly(entry.minCount)));
                                MythsAndLegends.getLogger().debug("    - Adding Entry: {} (Weight: {}, Count: {}-{})", entry.itemId, entry.weight, entry.minCount, entry.maxCount);
                            }
                             else {
                                // Apply uniform count
                                itemEntryBuilder.apply(SetItemCountFunction.setCount(UniformGenerator.between(entry.minCount, entry.maxCount)));
                                MythsAndLegends.getLogger().debug("    - Adding Entry: {} (Weight: {}, Count: {}-{})", entry.itemId, entry.weight, entry.minCount, entry.maxCount);
                            }

                            // Add the configured LootItem to the pool
                            poolBuilder.add(itemEntryBuilder);
                            addedAnyValidEntries = true;

                        } else {
                            // Log warning and skip bad entry
                            MythsAndLegends.getLogger().warn(
                                "Item ID '{}' in loot group '{}' for table '{}' not found or is Air, skipping entry.",
                                entry.itemId, group.groupName, tableIdStr
                            );
                        }
                    }

                    // Add the configured pool to the loot table context ONLY if it has entries
                     if (addedAnyValidEntries) {
                          context.addPool(poolBuilder);
                          MythsAndLegends.getLogger().debug("  Successfully added pool for group '{}' to table '{}'.", group.groupName, tableIdStr);
                     } else {
                          MythsAndLegends.getLogger().warn("Skipping pool for group '{}' in table '{}' as it contained no valid item entries.", group.groupName, tableIdStr);
                     }
                }
            }
        });
    }

    /**
     * Loads the loot table configuration from JSON file.
     * Uses the Map<String, List<LootGroup>> structure.
     */
    public static void loadLootTableConfig() {
        // A missing file is the only path that generates defaults; any other failure below falls
        // back to an empty map, and the broken file is not overwritten.
        if (!Files.exists(CONFIG_PATH)) {
            MythsAndLegends.getLogger().info("Loot configuration file v2 not found, creating default at: {}", CONFIG_PATH);
            createDefaultConfigFile();
            return; // Default creation sets lootConfig directly
        }

        // An anonymous subclass keeps the generic type, so the lists hold LootGroup objects and
        // not raw maps.
        Type configMapType = new TypeToken<Map<String, List<LootGroup>>>(){}.getType();
        JsonObject rootObject = null;

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
             // Read into JsonObject first
             rootObject = GSON.fromJson(reader, JsonObject.class);
        } catch (IOException | JsonSyntaxException e) {
             MythsAndLegends.getLogger().error("Error reading or parsing loot configuration file v2: {}. Using empty config. Please fix or delete the file.", e.getMessage(), e);
             lootConfig = new HashMap<>(); // Prevent crashes if file is broken
             return;
        }

        // Now parse the "lootTables" element using the type token
        if (rootObject != null && rootObject.has("lootTables")) {
            JsonElement lootTablesElement = rootObject.get("lootTables");
            // A lootTables section of the wrong shape falls back to an empty map below.
            Map<String, List<LootGroup>> loaded;
            try {
                loaded = GSON.fromJson(lootTablesElement, configMapType);
            } catch (JsonSyntaxException e) {
                loaded = null;
            }
            if (loaded != null) {
                lootConfig = loaded;
                MythsAndLegends.getLogger().info("Successfully loaded loot table configuration v2.");
            } else {
                MythsAndLegends.getLogger().error("Parsed 'lootTables' section in configuration file v2 was null or invalid. Using empty config.");
                lootConfig = new HashMap<>();
            }
        } else {
            MythsAndLegends.getLogger().error("Loot configuration file v2 is missing the 'lootTables' key. Using empty config.");
            lootConfig = new HashMap<>();
        }
    }

    /**
     * Creates a default loot configuration file with the group structure.
     */
    private static void createDefaultConfigFile() {
        // Loaded only here because the defaults are the only place the rarity lists are used.
        initializeRaritySets(); // Make sure rarity lists are loaded for defaults

        // Check if item IDs are populated
        if (com.github.ixrara.mythsandlegends.items.Items.ALL_ITEM_IDS.isEmpty()) {
            MythsAndLegends.getLogger().error("Items.ALL_ITEM_IDS is not populated! Cannot generate default loot config. Make sure items are registered first.");
            lootConfig = new HashMap<>(); // Set to empty map to avoid errors.
            return;
        }

        // Create the structure (Map<String, List<LootGroup>>)
        Map<String, List<LootGroup>> defaultConfig = new HashMap<>();

        MythsAndLegends.getLogger().info("Generating default loot config using rarity weights...");

        // Access chest chances from the config manager
        Map<ResourceLocation, Float> commonChestChances = MythsAndLegends.getConfigManager().getConfig().common_chest_chances;
        Map<ResourceLocation, Float> rareChestChances = MythsAndLegends.getConfigManager().getConfig().rare_chest_chances;

        // Define IDs for items needing custom counts
        String ZYGARDE_CELL_ID = ResourceLocation.fromNamespaceAndPath("mythsandlegends", "zygarde_cell").toString();
        String ZYGARDE_CORE_ID = ResourceLocation.fromNamespaceAndPath("mythsandlegends", "zygarde_core").toString();

        // Combine keys to iterate over all tables we want to add groups to
        List<ResourceLocation> tablesToConfigure = new ArrayList<>(commonChestChances.keySet());
        // A table in both maps appears twice; the second pass rebuilds it and replaces the first
        // with identical content.
        tablesToConfigure.addAll(rareChestChances.keySet());

        for (ResourceLocation tableId : tablesToConfigure) {
            String tableIdStr = tableId.toString();
            List<LootGroup> groupsForThisTable = new ArrayList<>();

            // Get chance for this table (default to 5% if not specified)
            float groupChance = commonChestChances.getOrDefault(tableId, rareChestChances.getOrDefault(tableId, 0.05f));

            // --- Create ONE group per table containing ALL items ---
            // The weights will handle the relative rarity *within* this group.
            LootGroup mainGroup = new LootGroup(tableId.getPath().replace('/', '_') + "_mythic_items", groupChance, 1); // Default group: Chance, Roll 1 item

            for (ResourceLocation itemId : com.github.ixrara.mythsandlegends.items.Items.ALL_ITEM_IDS) {
                String itemIdStr = itemId.toString();
                int weight;
                // Checked in order, so an ID listed in more than one rarity list gets the rarest
                // weight.
                if (ULTRA_RARE_ITEMS.contains(itemIdStr)) {
                    weight = 1; // Ultra-rare weight
                } else if (RARE_ITEMS.contains(itemIdStr)) {
                    weight = 5; // Rare weight
                } else if (COMMON_ITEMS.contains(itemIdStr)) {
                    weight = 30; // Common weight
                } else {
                    weight = 10; // Default weight if not in specific rarity lists
                }

                // Default quantity
                int minCount = 1;
                int maxCount = 1;

                // Check if this item needs custom quantity
                if (itemIdStr.equals(ZYGARDE_CELL_ID)) {
                    // Taken from the main config unchecked; if equal they become a fixed count,
                    // and if different a uniform range.
                    minCount = MythsAndLegends.getConfigManager().getConfig().zygarde_cell_min_count;
                    maxCount = MythsAndLegends.getConfigManager().getConfig().zygarde_cell_max_count;
                     MythsAndLegends.getLogger().debug("Setting custom count for {} in {}: {}-{}", itemIdStr, tableIdStr, minCount, maxCount);
                } else if (itemIdStr.equals(ZYGARDE_CORE_ID)) {
                    minCount = MythsAndLegends.getConfigManager().getConfig().zygarde_core_min_count;
                    maxCount = MythsAndLegends.getConfigManager().getConfig().zygarde_core_max_count;
                     MythsAndLegends.getLogger().debug("Setting custom count for {} in {}: {}-{}", itemIdStr, tableIdStr, minCount, maxCount);
                }

                // Add the entry with calculated weight and count
                mainGroup.entries.add(new GroupEntry(itemIdStr, weight, minCount, maxCount));
            }
            // Only add the group if it actually contains entries
            if (!mainGroup.entries.isEmpty()) {
                 groupsForThisTable.add(mainGroup);
                 defaultConfig.put(tableIdStr, groupsForThisTable);
            } else {
                 MythsAndLegends.getLogger().warn("No default entries generated for table {} (check item registration and rarity sets).", tableIdStr);
            }
            // --- End of group creation for this table ---
        }

        // Assign the generated default config to our runtime map
        lootConfig = defaultConfig;
        MythsAndLegends.getLogger().info("Default loot config generated for {} tables.", defaultConfig.size());

        // Save the newly created default config to disk for the user to see/edit
        saveConfigToFile();
    }

    /**
     * Saves the current loot table configuration (using the LootGroup structure) to the JSON file.
     */
    private static void saveConfigToFile() {
        try {
            // The mod's config subfolder may not exist on first run.
            Files.createDirectories(CONFIG_PATH.getParent());
        } catch (IOException e) {
            MythsAndLegends.getLogger().error("Could not create config directory: {}", CONFIG_PATH.getParent(), e);
            return; // Cannot save if directory can't be created
        }

        Type configMapType = new TypeToken<Map<String, List<LootGroup>>>(){}.getType();

        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
            // Wrap the config in a root object under the "lootTables" key
            JsonObject rootObject = new JsonObject();
            JsonElement configJsonElement = GSON.toJsonTree(lootConfig, configMapType); // Convert current config state
            rootObject.add("lootTables", configJsonElement);

            GSON.toJson(rootObject, writer); // Write the root object

              MythsAndLegends.getLogger().info("Saved loot table configuration v2 to {}", CONFIG_PATH);
        } catch (IOException | JsonIOException e) {
             MythsAndLegends.getLogger().error("Error saving loot configuration file v2: {}", e.getMessage(), e);
         }
    }

}
