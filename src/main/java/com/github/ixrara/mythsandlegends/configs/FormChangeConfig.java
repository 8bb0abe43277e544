package com.github.ixrara.mythsandlegends.configs;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.utils.FusionTransformation;
import com.github.ixrara.mythsandlegends.utils.HeldItemTransformation;
import com.github.ixrara.mythsandlegends.utils.InteractionTransformation;
import com.github.ixrara.mythsandlegends.utils.TransformationConfig;
import com.github.ixrara.mythsandlegends.utils.gson.ResourceLocationTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.architectury.platform.Platform;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Manages loading, saving, and validation of the generic transformations.json config file.
 */
public class FormChangeConfig {

    /**
     * Pretty printing keeps the generated file readable for hand editing. The adapter makes every
     * ResourceLocation field, such as rule items, go through ResourceLocationTypeAdapter instead
     * of Gson's reflective field handling.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(ResourceLocation.class, new ResourceLocationTypeAdapter())
            .create();

    private static final String CONFIG_FILE_NAME = "transformations.json";
    /**
     * This is resolved once, when the class is initialised: <config
     * folder>/mythsandlegends/transformations.json.
     */
    private static final Path CONFIG_PATH = Platform.getConfigFolder()
            .resolve("mythsandlegends")
            .resolve(CONFIG_FILE_NAME);

    // Holds the loaded config in memory
    private static TransformationConfig loadedConfig = new TransformationConfig(); // Start with empty

    /**
     * Loads the configuration from the file. Creates default if necessary.
     * Should be called on server start.
     */
    public static void loadConfig() {
        MythsAndLegends.getLogger().info("Loading transformations config from: {}", CONFIG_PATH);
        File configFile = CONFIG_PATH.toFile();
        boolean createdNew = false;

        // The defaults are written only when no file exists, so an existing file is never
        // overwritten. After creating it, the method reads the new file back through the same
        // parse and validation path. If creation failed, the FileReader below throws, and the
        // IOException branch falls back to an empty config.
        if (!configFile.exists()) {
            MythsAndLegends.getLogger().warn("Transformations config file not found! Creating default.");
            createDefaultConfig(configFile);
            createdNew = true; // Mark that we created it
            // Proceed to read the newly created file
        }

        try (Reader reader = new FileReader(configFile, StandardCharsets.UTF_8)) {
            // Gson returns null rather than throwing when the input holds no JSON at all, for
            // example an empty file.
            TransformationConfig config = GSON.fromJson(reader, TransformationConfig.class);
            if (config != null) {
                // The field is assigned before validation. Any exception thrown during validation
                // reaches the generic catch below, which discards the whole file rather than
                // keeping part of it.
                loadedConfig = config; // Store the loaded config
                MythsAndLegends.getLogger().info("Successfully parsed transformations config.");
                // Validation removes bad rules from these lists in place. The counts logged next
                // are the surviving rules, not the rules read from the file.
                validateConfig(loadedConfig); // Run validation
                MythsAndLegends.getLogger().info("Validated config: {} held item changes, {} interaction changes, {} fusions remain active.",
                        loadedConfig.heldItemChanges.size(),
                        loadedConfig.interactionChanges.size(),
                        loadedConfig.fusions.size());
            } else {
                // Handle case where file exists but is empty or invalid JSON
                if (!createdNew) { // Avoid error if we just created an empty file
                    // Every failure path leaves loadedConfig as a fresh empty config, never null.
                    // Callers of getConfig can always iterate its lists.
                    MythsAndLegends.getLogger().error("Failed to parse transformations config file (result was null). Using empty defaults.");
                    loadedConfig = new TransformationConfig();
                } else {
                    MythsAndLegends.getLogger().info("Using empty default config created.");
                    loadedConfig = new TransformationConfig(); // Ensure loaded is also empty
                }
            }
        } catch (IOException e) {
            MythsAndLegends.getLogger().error("Error reading transformations config file: {}", e.getMessage(), e);
            loadedConfig = new TransformationConfig(); // Use empty config on read error
        } catch (Exception e) {
            // This catches malformed JSON and anything thrown by validation. The server keeps
            // running with no transformations instead of failing to start.
            MythsAndLegends.getLogger().error("Error parsing transformations config file: {}", e.getMessage(), e);
            loadedConfig = new TransformationConfig(); // Use empty on other parse errors
        }
    }

    /**
     * Creates a default/example config file.
     */
    private static void createDefaultConfig(File configFile) {
        try {
            // FileWriter does not create missing directories, so the mythsandlegends folder must
            // exist before the write.
            Files.createDirectories(CONFIG_PATH.getParent());
            TransformationConfig defaultConfig = new TransformationConfig();

            // --- Add Examples ---
            // Example: Dialga Origin by holding Adamant Orb (mythsandlegends:adamant_orb)
            defaultConfig.heldItemChanges.add(new HeldItemTransformation(
                    "dialga",                   // Assumes "dialga" species exists
                    ResourceLocation.fromNamespaceAndPath("mythsandlegends", "adamant_orb"),
                    "origin",                   // Assumes "origin" form exists for Dialga
                    true,
                    true
            ));

            // Example: Palkia Origin by holding Lustrous Orb (mythsandlegends:lustrous_orb)
            defaultConfig.heldItemChanges.add(new HeldItemTransformation(
                    "palkia",                   // Assumes "palkia" species exists
                    ResourceLocation.fromNamespaceAndPath("mythsandlegends", "lustrous_orb"),
                    "origin",                   // Assumes "origin" form exists for Palkia
                    true,
                    true
            ));

            // Example: Giratina Origin by holding Griseous Orb (mythsandlegends:griseous_orb)
            defaultConfig.heldItemChanges.add(new HeldItemTransformation(
                    "giratina",                 // Assumes "giratina" species exists
                    ResourceLocation.fromNamespaceAndPath("mythsandlegends", "griseous_orb"),
                    "origin",                   // Assumes "origin" form exists for Giratina
                    true,
                    true
            ));

            // Example: Hoopa Unbound by right-clicking with Prison Bottle (mythsandlegends:prison_bottle)
            defaultConfig.interactionChanges.add(new InteractionTransformation(
                    "hoopa",                    // Assumes "hoopa" species exists
                    ResourceLocation.fromNamespaceAndPath("mythsandlegends", "prison_bottle"),
                    "unbound",                  // Assumes "unbound" form exists for Hoopa
                    true,
                    true
            ));

            // Example: Tornadus Therian by right-clicking with Reveal Glass (mythsandlegends:reveal_glass)
            defaultConfig.interactionChanges.add(new InteractionTransformation(
                    "tornadus",                 // Assumes "tornadus" species exists
                    ResourceLocation.fromNamespaceAndPath("mythsandlegends", "reveal_glass"),
                    "therian",                  // Assumes "therian" form exists for Tornadus
                    true,
                    true
            ));

            // Example: Thundurus Therian by right-clicking with Reveal Glass (mythsandlegends:reveal_glass)
            defaultConfig.interactionChanges.add(new InteractionTransformation(
                    "thundurus",                 // Assumes "thundurus" species exists
                    ResourceLocation.fromNamespaceAndPath("mythsandlegends", "reveal_glass"),
                    "therian",                  // Assumes "therian" form exists for Thundurus
                    true,
                    true
            ));

            // Example: Landorus Therian by right-clicking with Reveal Glass (mythsandlegends:reveal_glass)
            defaultConfig.interactionChanges.add(new InteractionTransformation(
                    "landorus",                 // Assumes "landorus" species exists
                    ResourceLocation.fromNamespaceAndPath("mythsandlegends", "reveal_glass"),
                    "therian",                  // Assumes "therian" form exists for Landorus
                    true,
                    true
            ));

            // Example: Enamorus Therian by right-clicking with Reveal Glass (mythsandlegends:reveal_glass)
            defaultConfig.interactionChanges.add(new InteractionTransformation(
                    "enamorus",                 // Assumes "enamorus" species exists
                    ResourceLocation.fromNamespaceAndPath("mythsandlegends", "reveal_glass"),
                    "therian",                  // Assumes "therian" form exists for Enamorus
                    true,
                    true
            ));

            // Example: Calyrex Shadow by fusing with Spectrier using Reins of Unity (mythsandlegends:reins_of_unity)
            defaultConfig.fusions.add(new FusionTransformation(
                    "calyrex",                  // Assumes "calyrex" species exists
                    "spectrier",                // Assumes "spectrier" species exists
                    ResourceLocation.fromNamespaceAndPath("mythsandlegends", "reins_of_unity"),
                    "shadow",                   // Assumes "shadow" form exists for Calyrex
                    true,
                    false
            ));

            // Example: Calyrex Ice by fusing with Glastrier using Reins of Unity (mythsandlegends:reins_of_unity)
            defaultConfig.fusions.add(new FusionTransformation(
                    "calyrex",                  // Assumes "calyrex" species exists
                    "glastrier",                // Assumes "glastrier" species exists
                    ResourceLocation.fromNamespaceAndPath("mythsandlegends", "reins_of_unity"),
                    "ice",                      // Assumes "ice" form exists for Calyrex
                    true,
                    false
            ));

            // Example: Kyurem White by fusing with Reshiram using DNA Splicers (mythsandlegends:dna_splicer)
            defaultConfig.fusions.add(new FusionTransformation(
                    "kyurem",                   // Assumes "kyurem" species exists
                    "reshiram",                 // Assumes "reshiram" species exists
                    ResourceLocation.fromNamespaceAndPath("mythsandlegends", "dna_splicer"),
                    "white",                    // Assumes "white" form exists for Kyurem
                    true,
                    false
            ));

            // Example: Kyurem Black by fusing with Zekrom using DNA Splicers (mythsandlegends:dna_splicer)
            defaultConfig.fusions.add(new FusionTransformation(
                    "kyurem",                   // Assumes "kyurem" species exists
                    "zekrom",                 // Assumes "zekrom" species exists
                    ResourceLocation.fromNamespaceAndPath("mythsandlegends", "dna_splicer"),
                    "black",                     // Assumes "black" form exists for Kyurem
                    true,
                    false
            ));

            // Write the default config
            try (Writer writer = new FileWriter(configFile, StandardCharsets.UTF_8)) {
                // These example rules are saved exactly as listed. Any rule whose species, form or
                // item is not present at load time is dropped by validation, not by this method.
                GSON.toJson(defaultConfig, writer);
                MythsAndLegends.getLogger().info("Created default transformations config file with predefined values.");
            }

        } catch (IOException e) {
            MythsAndLegends.getLogger().error("Could not create default transformations config file: {}", e.getMessage(), e);
        }
    }

    /**
     * Validates the loaded config rules. Removes invalid rules and logs warnings.
     */
    private static void validateConfig(TransformationConfig config) {
        MythsAndLegends.getLogger().info("Validating transformation rules...");
        // The sizes are captured before validation so the number of removed rules per list can be
        // reported afterwards.
        int initialHeld = config.heldItemChanges.size();
        int initialInteraction = config.interactionChanges.size();
        int initialFusion = config.fusions.size();

        // Iterators are passed instead of lists so each validator can delete rules during the
        // walk. This requires the lists to support Iterator.remove.
        validateHeldItemRules(config.heldItemChanges.iterator());
        validateInteractionRules(config.interactionChanges.iterator());
        validateFusionRules(config.fusions.iterator());

        int removedHeld = initialHeld - config.heldItemChanges.size();
        int removedInteraction = initialInteraction - config.interactionChanges.size();
        int removedFusion = initialFusion - config.fusions.size();
        if (removedHeld > 0 || removedInteraction > 0 || removedFusion > 0) {
            MythsAndLegends.getLogger().warn("Removed invalid rules during validation: {} held item, {} interaction, {} fusion.",
                    removedHeld, removedInteraction, removedFusion);
        } else {
            MythsAndLegends.getLogger().info("All transformation rules validated successfully.");
        }
    }

    /**
     * A rule is removed if its species is unknown, its target form does not exist for that
     * species, or its item is not registered. When the species is unknown, the form and item are
     * not checked. Otherwise both are checked, so each problem gets its own warning.
     */
    private static void validateHeldItemRules(Iterator<HeldItemTransformation> iterator) {
        while (iterator.hasNext()) {
            HeldItemTransformation rule = iterator.next();
            Species species = findSpecies(rule.pokemon); // Use public helper
            boolean remove = false;

            if (species == null) {
                logValidationWarning("HeldItem", rule.pokemon, "Invalid base species");
                remove = true;
            } else {
                // Base species valid, check forms/items
                if (!isValidForm(species, rule.targetForm)) { // Use helper
                    logValidationWarning("HeldItem", rule.pokemon, "Invalid targetForm '" + rule.targetForm + "'");
                    remove = true;
                }
                if (!isValidItem(rule.item)) { // Use helper
                    logValidationWarning("HeldItem", rule.pokemon, "Invalid item '" + rule.item + "'");
                    remove = true;
                }
            }
            if (remove) iterator.remove();
        }
    }

    /**
     * Same rules as the held-item check: an unknown species skips the form and item checks, and
     * any failure removes the rule.
     */
    private static void validateInteractionRules(Iterator<InteractionTransformation> iterator) {
        while (iterator.hasNext()) {
            InteractionTransformation rule = iterator.next();
            Species species = findSpecies(rule.pokemon); // Use public helper
            boolean remove = false;

            if (species == null) {
                logValidationWarning("Interaction", rule.pokemon, "Invalid base species");
                remove = true;
            } else {
                if (!isValidForm(species, rule.targetForm)) { // Use helper
                    logValidationWarning("Interaction", rule.pokemon, "Invalid targetForm '" + rule.targetForm + "'");
                    remove = true;
                }
                if (!isValidItem(rule.item)) { // Use helper
                    logValidationWarning("Interaction", rule.pokemon, "Invalid item '" + rule.item + "'");
                    remove = true;
                }
            }
            if (remove) iterator.remove();
        }
    }

    /**
     * Unlike the other two checks, the partner species and the item are checked even when the base
     * species is invalid. One rule can therefore log up to three warnings. The resulting form is
     * checked only against the base species; the partner's forms are never checked.
     */
    private static void validateFusionRules(Iterator<FusionTransformation> iterator) {
        while (iterator.hasNext()) {
            FusionTransformation rule = iterator.next();
            Species baseSpecies = findSpecies(rule.basePokemon); // Use public helper
            Species partnerSpecies = findSpecies(rule.partnerPokemon); // Use public helper
            boolean remove = false;

            if (baseSpecies == null) {
                logValidationWarning("Fusion", rule.basePokemon + "/" + rule.partnerPokemon, "Invalid base species '" + rule.basePokemon + "'");
                remove = true;
            } else {
                // Check resulting form against base species
                if (!isValidForm(baseSpecies, rule.resultingForm)) { // Use helper
                    logValidationWarning("Fusion", rule.basePokemon + "/" + rule.partnerPokemon, "Invalid resultingForm '" + rule.resultingForm + "' for base species");
                    remove = true;
                }
            }
            if (partnerSpecies == null) {
                logValidationWarning("Fusion", rule.basePokemon + "/" + rule.partnerPokemon, "Invalid partner species '" + rule.partnerPokemon + "'");
                remove = true;
            }
            if (!isValidItem(rule.item)) { // Use helper
                logValidationWarning("Fusion", rule.basePokemon + "/" + rule.partnerPokemon, "Invalid item '" + rule.item + "'");
                remove = true;
            }
            if (remove) iterator.remove();
        }
    }

    // --- Helper Methods ---

    /** Finds a Species by its name (case-insensitive). Public for other classes to use. */
    public static Species findSpecies(String name) {
        // Null or blank names return null without scanning. Otherwise this is a linear,
        // case-insensitive scan over all species that returns the first match. It runs for every
        // rule, and for fusion rules it runs twice.
        if (name == null || name.isBlank()) return null;
        return PokemonSpecies.INSTANCE.getSpecies().stream()
                .filter(species -> species.getName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }

    /** Checks if a form name exists for a given species (case-insensitive). */
    private static boolean isValidForm(Species species, String formName) {
        // A null species, a null form name or a blank form name counts as invalid. The name match
        // is case-insensitive.
        if (species == null || formName == null || formName.isBlank()) return false;
        return species.getForms().stream()
                .anyMatch(f -> f.getName().equalsIgnoreCase(formName));
    }

    /** Checks if an item ResourceLocation corresponds to a registered item. */
    private static boolean isValidItem(ResourceLocation itemId) {
        if (itemId == null) return false;
        // For an unknown id the default registry lookup returns air. Because of that, an id that
        // explicitly names air is also rejected.
        Item item = BuiltInRegistries.ITEM.get(itemId);
        return item != Items.AIR; // Returns air if the ID is not found
    }

    // --- Helper ---
    private static void logValidationWarning(String ruleType, String ruleKeyInfo, String message) {
        MythsAndLegends.getLogger().warn("Validation Error [{} Rule for {}]: {}", ruleType, ruleKeyInfo, message);
    }

    /**
     * Gets the currently loaded transformation configuration.
     *
     * @return The loaded TransformationConfig object, or an empty one if loading failed or hasn't run.
     */
    public static TransformationConfig getConfig() {
        // This returns the live instance that validation modified, not a copy. Each load replaces
        // the field with a new object, so references held from an earlier call stop reflecting the
        // current config.
        return loadedConfig;
    }

}
