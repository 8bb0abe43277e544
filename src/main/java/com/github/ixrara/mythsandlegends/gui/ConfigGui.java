package com.github.ixrara.mythsandlegends.gui;

import com.github.ixrara.mythsandlegends.configs.BroadcastConfig;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * Shows ALL_SETTINGS in a 54-slot chest view. Each setting is a paper item holding its name, with
 * a wool item holding its value nine slots below. The slot layout here must match
 * ConfigGuiHandler.findSettingByPaperSlot, which maps clicks back to settings.
 */
public class ConfigGui {

    // Enum to define the type of each setting for GUI representation
    public enum SettingType {
        TOGGLE, // Boolean setting
        CYCLE   // Setting with a predefined list of String values
    }

    // SettingInfo to hold metadata about each configurable setting
    public static class SettingInfo<T> {
        /**
         * TOGGLE entries hold Boolean. CYCLE entries always hold String, even for integer fields.
         * The handler casts to exactly these two types.
         */
        final String key; // The key used in the config
        final String displayName;
        final String description;
        final SettingType type;
        final java.util.function.Function<ConfigVariables, T> getter;
        final java.util.function.BiConsumer<ConfigVariables, T> setter;
        final List<String> cycleOptions; // For CYCLE type settings

        // Constructor for TOGGLE settings
        SettingInfo(String key, String displayName, String description,
                    java.util.function.Function<ConfigVariables, Boolean> getter,
                    java.util.function.BiConsumer<ConfigVariables, Boolean> setter) {
            this.key = key;
            this.displayName = displayName;
            this.description = description;
            this.type = SettingType.TOGGLE;
            // These casts are unchecked and erased at runtime. A getter or setter of the wrong
            // type only fails where a value is cast, such as the (Boolean) in
            // populateInventoryForPage.
            this.getter = (java.util.function.Function<ConfigVariables, T>) getter; // Cast needed
            this.setter = (java.util.function.BiConsumer<ConfigVariables, T>) setter; // Cast needed
            // handleCycleSetting returns early when cycleOptions is null, so TOGGLE entries never
            // need options.
            this.cycleOptions = null;
        }

        // Constructor for CYCLE settings (using String type internally for getter/setter)
        // Note: We use String internally for CYCLE settings even if they represent integers
        // to make handling and saving through the GUI interface simpler. Parsing happens at the edges.
        SettingInfo(String key, String displayName, String description,
                    java.util.function.Function<ConfigVariables, ?> getter, // Getter might return Integer or String
                    java.util.function.BiConsumer<ConfigVariables, ?> setter, // Setter might accept Integer or String
                    List<String> cycleOptions, boolean isInteger) {
            // For integer fields the getter becomes String.valueOf(value), so 3600 reads as "3600"
            // and can be matched against cycleOptions. A null Integer reads as "null".
            this.key = key;
            this.displayName = displayName;
            this.description = description;
            this.type = SettingType.CYCLE;

            // Adapt getter and setter based on whether it's an integer field
            if (isInteger) {
                // Cast getter to return String for CYCLE GUI
                this.getter = (java.util.function.Function<ConfigVariables, T>) (java.util.function.Function<ConfigVariables, ?>) (cfg -> (T) String.valueOf(getter.apply(cfg)));
                // Cast setter to accept String from CYCLE GUI and parse to int
                this.setter = (java.util.function.BiConsumer<ConfigVariables, T>) (java.util.function.BiConsumer<ConfigVariables, ?>) (cfg, stringValue) -> {
                    // Values come from cycleOptions, so a parse failure only happens if an option
                    // string is not a whole number, such as "1.5". The failure is logged and the
                    // field keeps its old value.
                    try {
                        Integer intValue = Integer.parseInt((String)stringValue);
                        // Use original BiConsumer<ConfigVariables, Integer>
                        ((java.util.function.BiConsumer<ConfigVariables, Integer>) setter).accept(cfg, intValue);
                    } catch (NumberFormatException e) {
                        System.err.println("Error parsing integer setting '" + key + "' from value: " + stringValue);
                    }
                };
            } else {
                // For non-integer String cycle settings
                this.getter = (java.util.function.Function<ConfigVariables, T>) getter; // Assume getter returns String
                // populateInventoryForPage casts the getter result to String, so a non-String
                // getter here fails there with ClassCastException.
                this.setter = (java.util.function.BiConsumer<ConfigVariables, T>) setter; // Assume setter accepts String
            }
            // Options are matched by exact string. A stored value missing from the list, such as
            // an interval of 3000, is shown as is, and the next click jumps to the first option.
            this.cycleOptions = cycleOptions;
        }
    }

    // Helper method to find a broadcast setting in the config
    private static BroadcastConfig findBroadcastSetting(ConfigVariables config, String settingName) {
        // Matches settingName exactly and takes the first match. A missing name is added to
        // broadcast_settings as a fresh entry set to false, so a toggle of it is kept.
        return config.broadcast_settings.stream()
                .filter(bs -> bs.settingName.equals(settingName))
                .findFirst()
                .orElseGet(() -> { // Add the default if not found
                    BroadcastConfig added = new BroadcastConfig(settingName, false);
                    config.broadcast_settings.add(added);
                    return added;
                });
    }

    // List to hold all configurable settings metadata
    // Order matters for display!
    public static final List<SettingInfo<?>> ALL_SETTINGS = new ArrayList<>();

    static {
        // === Game Mechanics ===
        ALL_SETTINGS.add(new SettingInfo<>(
                "item_consumption_mode",
                "Item Consumption Mode",
                "0:None, 1:Legacy, 2:ForceOnly, 3:Always, 4:FlagOnly. See comments. Default: 1",
                cfg -> cfg.item_consumption_mode,
                (cfg, val) -> cfg.item_consumption_mode = (Integer) val,
                Arrays.asList("0", "1", "2", "3", "4"), // Options
                true // It's an integer
        ));
        // Five-argument entries pick the TOGGLE constructor, so their getter and setter work on
        // Boolean.
        ALL_SETTINGS.add(new SettingInfo<>(
                "inventory_check_shulker_boxes",
                "Check Shulker Boxes",
                "Scans Shulker Boxes for items. Default: true.",
                cfg -> cfg.inventory_check_shulker_boxes,
                (cfg, val) -> cfg.inventory_check_shulker_boxes = val
        ));
        ALL_SETTINGS.add(new SettingInfo<>(
                "inventory_check_bundles",
                "Check Bundles",
                "Scans Bundles for items. Default: true.",
                cfg -> cfg.inventory_check_bundles,
                (cfg, val) -> cfg.inventory_check_bundles = val
        ));
        // The (Integer) cast in integer CYCLE setters receives the value already parsed by the
        // wrapper built in the CYCLE constructor.
        ALL_SETTINGS.add(new SettingInfo<>(
                "inventory_check_interval",
                "Inventory Check Interval",
                "Interval (ticks) for checking inventories. Default: 3600.",
                cfg -> cfg.inventory_check_interval,
                (cfg, val) -> cfg.inventory_check_interval = (Integer) val,
                Arrays.asList("600", "1200", "1800", "3600", "7200", "14400"),
                true
        ));
        ALL_SETTINGS.add(new SettingInfo<>(
                "form_changes",
                "Enable Form Changes",
                "Enables/Disables Form Changes triggered by items. Default: true.",
                cfg -> cfg.form_changes,
                (cfg, val) -> cfg.form_changes = val
        ));

        // === Force Spawning ===
        ALL_SETTINGS.add(new SettingInfo<>(
                "enable_force_spawning",
                "Enable Force Spawning",
                "Allow players to force spawns with key items. Default: true.",
                cfg -> cfg.enable_force_spawning,
                (cfg, val) -> cfg.enable_force_spawning = val
        ));
        // A String CYCLE setting stores the chosen option string unchanged.
        ALL_SETTINGS.add(new SettingInfo<>(
                "force_spawning_spawn_pool",
                "Force Spawn Pool",
                "Spawn pool for force spawning. Default: ultra-rare.",
                cfg -> cfg.force_spawning_spawn_pool,
                (cfg, val) -> cfg.force_spawning_spawn_pool = (String) val,
                Arrays.asList("common", "uncommon", "rare", "ultra-rare"),
                false // Not an integer
        ));
        ALL_SETTINGS.add(new SettingInfo<>(
                "force_spawn_check_width",
                "Force Spawn Width",
                "Width range for force spawning check. Default: 100.",
                cfg -> cfg.force_spawn_check_width,
                (cfg, val) -> cfg.force_spawn_check_width = (Integer) val,
                 Arrays.asList("50", "75", "100", "125", "150"),
                true
        ));
        ALL_SETTINGS.add(new SettingInfo<>(
                "force_spawn_check_height",
                "Force Spawn Height",
                "Height range for force spawning check. Default: 50.",
                cfg -> cfg.force_spawn_check_height,
                (cfg, val) -> cfg.force_spawn_check_height = (Integer) val,
                Arrays.asList("25", "50", "75", "100"),
                true
        ));

        // === Voucher System ===
        ALL_SETTINGS.add(new SettingInfo<>(
                "enable_vouchers",
                "Enable Vouchers",
                "Master switch for voucher system on key items. Default: false.",
                cfg -> cfg.enable_vouchers,
                (cfg, val) -> cfg.enable_vouchers = val
        ));
        ALL_SETTINGS.add(new SettingInfo<>(
                "force_spawn_item_cooldown",
                "Item Cooldown (Seconds)",
                "Cooldown after using a key item (if vouchers enabled). Default: 20.",
                cfg -> cfg.force_spawn_item_cooldown,
                (cfg, val) -> cfg.force_spawn_item_cooldown = (Integer) val,
                Arrays.asList("10", "20", "30", "60", "120", "300"),
                true
        ));
        ALL_SETTINGS.add(new SettingInfo<>(
                "global_item_cooldown",
                "Global Item Cooldown",
                "Cooldown applies to ALL key items after one use (if vouchers enabled). Default: false.",
                cfg -> cfg.global_item_cooldown,
                (cfg, val) -> cfg.global_item_cooldown = val
        ));
        ALL_SETTINGS.add(new SettingInfo<>(
                "force_spawning_vouchers",
                "Item Vouchers (Uses)",
                "Max uses before cooldown (if vouchers enabled). Default: 1.",
                cfg -> cfg.force_spawning_vouchers,
                (cfg, val) -> cfg.force_spawning_vouchers = (Integer) val,
                Arrays.asList("1", "2", "3", "5", "10"),
                true
        ));
        ALL_SETTINGS.add(new SettingInfo<>(
                "global_item_vouchers",
                "Global Item Vouchers",
                "Voucher limit shared across ALL key items (if vouchers enabled). Default: false.",
                cfg -> cfg.global_item_vouchers,
                (cfg, val) -> cfg.global_item_vouchers = val
        ));

        // === Broadcast System (Main Toggle + Defaults) ===
        ALL_SETTINGS.add(new SettingInfo<>(
                "isBroadcastEnabled",
                "Enable Broadcast Feature",
                "Toggles broadcasting feature on and off. Default: false.",
                cfg -> cfg.isBroadcastEnabled,
                (cfg, val) -> cfg.isBroadcastEnabled = val
        ));

        // === Broadcast Defaults (Individual Settings) ===
        ALL_SETTINGS.add(new SettingInfo<>("BroadcastToAll", "Broadcast Server-Wide", "Toggles Server-wide broadcasting on/off. Default: true.",
             cfg -> findBroadcastSetting(cfg, "BroadcastToAll").settingValue,
             (cfg, val) -> findBroadcastSetting(cfg, "BroadcastToAll").settingValue = val));
        // Each broadcast key must equal a BroadcastConfig settingName exactly, because
        // findBroadcastSetting looks it up on every read and every write.
        ALL_SETTINGS.add(new SettingInfo<>("DisplayName", "Broadcast Pokemon Name", "Displays the name in the broadcast message. Default: true.",
             cfg -> findBroadcastSetting(cfg, "DisplayName").settingValue,
             (cfg, val) -> findBroadcastSetting(cfg, "DisplayName").settingValue = val));
        ALL_SETTINGS.add(new SettingInfo<>("Legendarys", "Broadcast Legendaries", "Broadcasts when a legendary Pokemon spawns. Default: true.",
             cfg -> findBroadcastSetting(cfg, "Legendarys").settingValue,
             (cfg, val) -> findBroadcastSetting(cfg, "Legendarys").settingValue = val));
        ALL_SETTINGS.add(new SettingInfo<>("Mythicals", "Broadcast Mythicals", "Broadcasts when a mythical Pokemon spawns. Default: true.",
             cfg -> findBroadcastSetting(cfg, "Mythicals").settingValue,
             (cfg, val) -> findBroadcastSetting(cfg, "Mythicals").settingValue = val));
        ALL_SETTINGS.add(new SettingInfo<>("UltraBeasts", "Broadcast Ultra Beasts", "Broadcasts when an Ultra Beast spawns. Default: false.",
             cfg -> findBroadcastSetting(cfg, "UltraBeasts").settingValue,
             (cfg, val) -> findBroadcastSetting(cfg, "UltraBeasts").settingValue = val));
        ALL_SETTINGS.add(new SettingInfo<>("Location", "Broadcast Location", "Includes the location in broadcast messages. Default: true.",
             cfg -> findBroadcastSetting(cfg, "Location").settingValue,
             (cfg, val) -> findBroadcastSetting(cfg, "Location").settingValue = val));
        ALL_SETTINGS.add(new SettingInfo<>("Shiny", "Broadcast Shiny Status", "Enables broadcasts about Shiny Status. Default: false.",
             cfg -> findBroadcastSetting(cfg, "Shiny").settingValue,
             (cfg, val) -> findBroadcastSetting(cfg, "Shiny").settingValue = val));
        ALL_SETTINGS.add(new SettingInfo<>("Level", "Broadcast Level", "Includes the level in the broadcast. Default: true.",
             cfg -> findBroadcastSetting(cfg, "Level").settingValue,
             (cfg, val) -> findBroadcastSetting(cfg, "Level").settingValue = val));
        ALL_SETTINGS.add(new SettingInfo<>("XaerosMinimapSupport", "Broadcast Xaeros Waypoints", "Shares a Waypoint for the Location of the Pokemon. Default: false.",
             cfg -> findBroadcastSetting(cfg, "XaerosMinimapSupport").settingValue,
             (cfg, val) -> findBroadcastSetting(cfg, "XaerosMinimapSupport").settingValue = val));


        // === Debugging ===
        ALL_SETTINGS.add(new SettingInfo<>(
                "debug_mode",
                "Debug Mode",
                "Enables extra logging for debugging. Default: false.",
                cfg -> cfg.debug_mode,
                (cfg, val) -> cfg.debug_mode = val
        ));

    }

    /**
     * Must stay 54 to match the GENERIC_9x6 menu in ConfigGuiHandler. The layout uses three pairs
     * of rows, each a paper row followed by a wool row.
     */
    public static final int INVENTORY_SIZE = 54; // 6 rows
    /**
     * When there is a previous page, paper slot 37 (46 - 9) is skipped so that no wool lands on
     * this button.
     */
    public static final int PREVIOUS_BUTTON_SLOT = 46; // Bottom row, left side
    public static final int NEXT_BUTTON_SLOT = 53; // Bottom row, right side
    /**
     * 26 rather than 27, because index 26 would put its wool on slot 53, the Next button. Paper
     * slot = row * 18 + col, so indexes 0-8, 9-17 and 18-26 use paper rows 0, 2 and 4. Index 25
     * ends at paper 43, wool 52.
     */
    public static final int MAX_SETTINGS_PER_PAGE = 26;

    // Helper method to calculate total pages needed
    public static int getTotalPages() {
        // Use double for ceil calculation then cast back to int
        return (int) Math.ceil((double) ALL_SETTINGS.size() / MAX_SETTINGS_PER_PAGE);
    }

    public void openConfigGui(ServerPlayer player, ConfigVariables config, int initialPage) {
        // The 25 settings listed above at 26 per page give ceil(25/26) = 1 page. With 27 settings
        // it would be ceil(27/26) = 2.
        int totalPages = getTotalPages();
        // With an empty list, totalPages is 0 and min gives -1, so max brings the page back to 0.
        initialPage = Math.max(0, Math.min(initialPage, totalPages - 1)); // Ensure initialPage is valid

        // Create a SimpleContainer with the desired size for our inventory
        SimpleContainer inventory = new SimpleContainer(INVENTORY_SIZE);
        // The container is filled before the menu opens, so the first view already shows this
        // page.
        populateInventoryForPage(inventory, config, initialPage, totalPages);

        // Lambdas can only capture effectively final locals, and initialPage was reassigned by the
        // clamp.
        int finalInitialPage = initialPage;
        // The title is 1-based (page 0 shows as "Page 1/N") and is fixed once the menu opens. That
        // is why page changes reopen the menu.
        player.openMenu(new SimpleMenuProvider(
                (syncId, playerInventory, playerEntity) -> new ConfigGuiHandler(syncId, playerEntity, inventory, config, finalInitialPage),
                Component.nullToEmpty("MythsAndLegends Settings (Page " + (initialPage + 1) + "/" + totalPages + ")")
        ));
    }

    // Populate the inventory based on the current page
    public static void populateInventoryForPage(SimpleContainer inventory, ConfigVariables config, int currentPage, int totalPages) {
        // Clears items left from the previous page, including arrows the new page may not need.
        inventory.clearContent();

        // Example: page 1 covers indexes 26 to 51, capped at the list size.
        int startIndex = currentPage * MAX_SETTINGS_PER_PAGE;
        int endIndex = Math.min(startIndex + MAX_SETTINGS_PER_PAGE, ALL_SETTINGS.size());
        boolean hasPreviousPage = currentPage > 0;
        boolean hasNextPage = currentPage < totalPages - 1;

        // Track which setting index we are on (0, 1, 2...)
        int currentSettingIndexOnPage = 0;

        for (int i = startIndex; i < endIndex; i++) {
            SettingInfo<?> setting = ALL_SETTINGS.get(i);

            // Find the current available paper slot. Skip if needed for buttons.
            int paperSlot = -1;
            int woolSlot = -1;
            boolean slotFound = false;
            // Runs at most twice. Only slot 37 is ever skipped, and only when there is a previous
            // page.
            while (!slotFound) {
                int row = currentSettingIndexOnPage / 9;
                int col = currentSettingIndexOnPage % 9;
                // Example: index 9 is row 1, so paper 18 and wool 27. Index 19 is row 2, col 1, so
                // paper 37.
                int potentialPaperSlot = row * 18 + col;

                 // Slot 37 is skipped when there is a previous page, because its wool slot
                 // would be the Previous button slot.
                 // Pagination buttons calculation in populate should be consistent with paper slot calculation
                if ((hasPreviousPage && potentialPaperSlot == PREVIOUS_BUTTON_SLOT - 9)) {
                    // The wool slot below is taken by the previous button, move to the next settingIndex
                    currentSettingIndexOnPage++;
                    continue; // Skip this slot, re-evaluate the next index

                }
                // Found a valid slot for the paper item
                paperSlot = potentialPaperSlot;
                // The wool sits directly below its paper. The handler finds the setting by
                // subtracting 9 from the clicked wool slot.
                woolSlot = paperSlot + 9;
                slotFound = true; // Exit the while loop for this setting
            }


            // Place setting items in their designated slots (paper is calculated above)
            switch (setting.type) {
                case TOGGLE:
                     // Unboxing throws NullPointerException if a TOGGLE getter returns null.
                     boolean toggleValue = (Boolean) setting.getter.apply(config);
                     setupToggleSetting(inventory, paperSlot, woolSlot, setting.displayName, toggleValue, setting.description);
                    break;
                case CYCLE:
                     // Integer CYCLE getters were wrapped to return String, so this cast holds for
                     // every CYCLE entry.
                     String cycleValue = (String) setting.getter.apply(config); // Getter returns String for UI
                     setupCycleSetting(inventory, paperSlot, woolSlot, setting.displayName, cycleValue, setting.description, setting.cycleOptions);
                    break;
            }

            // Move to the next available slot for the next setting item
            currentSettingIndexOnPage++;
        }

        // Add pagination buttons if needed (these use fixed slots)
        if (hasPreviousPage) {
            ItemStack prevButton = new ItemStack(Items.ARROW);
            prevButton.set(DataComponents.CUSTOM_NAME, Component.literal("<< Previous Page").withStyle(ChatFormatting.YELLOW));
            inventory.setItem(PREVIOUS_BUTTON_SLOT, prevButton); // Use defined constant
        }
        if (hasNextPage) {
            ItemStack nextButton = new ItemStack(Items.ARROW);
            nextButton.set(DataComponents.CUSTOM_NAME, Component.literal("Next Page >>").withStyle(ChatFormatting.YELLOW));
            inventory.setItem(NEXT_BUTTON_SLOT, nextButton);
        }
    }

    /**
     * The wool lore carries the setting name. The handler rebuilds it the same way after a click,
     * from the paper's name.
     */
    private static void setupToggleSetting(SimpleContainer inventory, int paperSlot, int woolSlot, String settingName, boolean value, String description) {
        ItemStack paper = new ItemStack(Items.PAPER);
        paper.set(DataComponents.CUSTOM_NAME, Component.literal(settingName).withStyle(ChatFormatting.AQUA));
        paper.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(description).withStyle(ChatFormatting.GRAY))));

        // Lime means true and red means false. updateWoolColor uses the same mapping.
        ItemStack wool = new ItemStack(value ? Items.LIME_WOOL : Items.RED_WOOL);
        wool.set(DataComponents.CUSTOM_NAME, Component.literal(value ? "Enabled" : "Disabled").withStyle(value ? ChatFormatting.GREEN : ChatFormatting.RED));
        wool.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(settingName).withStyle(ChatFormatting.DARK_GRAY))));

        // Ensure slots are within the bounds of the inventory being populated
        if (paperSlot >= 0 && paperSlot < inventory.getContainerSize()) { // Check against the actual container size
            inventory.setItem(paperSlot, paper);
        }
         if (woolSlot >= 0 && woolSlot < inventory.getContainerSize()) { // Check against the actual container size
             inventory.setItem(woolSlot, wool);
        }
    }

    /**
     * The wool's name is the current value string, such as "3600", even when that value is not one
     * of the options.
     */
    private static void setupCycleSetting(SimpleContainer inventory, int paperSlot, int woolSlot, String settingName, String currentValue, String description, List<String> possibleValues) {
        ItemStack paper = new ItemStack(Items.PAPER);
        paper.set(DataComponents.CUSTOM_NAME, Component.literal(settingName).withStyle(ChatFormatting.AQUA));
        paper.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(description).withStyle(ChatFormatting.GRAY))));

        ItemStack wool = new ItemStack(Items.PURPLE_WOOL); // Use Purple wool for cycles
        wool.set(DataComponents.CUSTOM_NAME, Component.literal(currentValue).withStyle(ChatFormatting.LIGHT_PURPLE));

        // Using ItemLore constructor directly
        List<Component> lore = new ArrayList<>();
        lore.add(Component.literal(settingName).withStyle(ChatFormatting.DARK_GRAY));
        wool.set(DataComponents.LORE, new ItemLore(lore));


        // Ensure slots are within the bounds of the inventory being populated
         if (paperSlot >= 0 && paperSlot < inventory.getContainerSize()) { // Check against the actual container size
            inventory.setItem(paperSlot, paper);
        }
         if (woolSlot >= 0 && woolSlot < inventory.getContainerSize()) { // Check against the actual container size
             inventory.setItem(woolSlot, wool);
        }
    }
}
