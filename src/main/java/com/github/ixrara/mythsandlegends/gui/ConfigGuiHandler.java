package com.github.ixrara.mythsandlegends.gui;

import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;
import com.github.ixrara.mythsandlegends.gui.ConfigGui.SettingInfo;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * Server-side menu over the ConfigGui container. Clicks never move items. A click either toggles
 * or cycles the setting whose wool was clicked and saves at once, or changes page by reopening the
 * menu.
 */
public class ConfigGuiHandler extends ChestMenu {

    private final ConfigVariables config;
    private int currentPage;
    private final int totalPages;
    private final Container inventory;

    public ConfigGuiHandler(int syncId, Player player, Container inventory, ConfigVariables config, int initialPage) {
        // Initialize as a 6-row chest menu
        super(MenuType.GENERIC_9x6, syncId, player.getInventory(), inventory, 6);
        this.config = config;
        this.inventory = inventory;
        this.currentPage = initialPage;
        // Fixed for the life of this menu. A page change opens a new menu that recomputes it.
        this.totalPages = ConfigGui.getTotalPages(); // Calculate total static pages
    }

    /**
     * Ids below the container size are the 54 config slots. Larger ids are the player's own
     * inventory and go to vanilla handling. Negative ids, such as a click outside the window, are
     * ignored.
     */
    @Override
    public void clicked(int slotId, int button, ClickType actionType, Player player) {
        // Allow clicking only on server side and within the defined inventory size
        if (!(player instanceof ServerPlayer) || slotId < 0 || slotId >= this.getContainer().getContainerSize()) {
            // If clicking within player inventory (slot >= INVENTORY_SIZE), let super handle it
             if (slotId >= this.getContainer().getContainerSize()) { // Check against actual container size
                 super.clicked(slotId, button, actionType, player);
             }
            return;
        }

        // Clicks on empty menu slots do nothing
        ItemStack clickedItem = this.getSlot(slotId).getItem();
        // Empty slots return before any mapping, so unused spaces never change a setting.
        if (clickedItem.isEmpty()) {
            return;
        }

        // Handle pagination buttons
        if (slotId == ConfigGui.PREVIOUS_BUTTON_SLOT && clickedItem.getItem() == Items.ARROW) {
             // Reached only when slot 46 holds an arrow. With no previous page, 46 is the wool of
             // the setting at paper 37, and a click there falls through to setting handling.
             if (currentPage > 0) {
                currentPage--; // Go to previous page
                refreshGui(player);
            }
            return;
        } else if (slotId == ConfigGui.NEXT_BUTTON_SLOT && clickedItem.getItem() == Items.ARROW) {
             if (currentPage < totalPages - 1) {
                currentPage++; // Go to next page
                refreshGui(player);
            }
            return;
        }

        // Handle setting buttons - find corresponding setting based on wool slot
        // Find the paper item slot for this wool slot
        int potentialPaperSlot = slotId - 9;
        // A click on a paper gives either a negative slot or a wool-row slot (9-17, 27-35, 45-53).
        // Neither ever matches a paper slot, so clicking a paper does nothing.
        SettingInfo<?> clickedSetting = null;
        int overallSettingIndex = -1;

        if (potentialPaperSlot >=0 && potentialPaperSlot < this.getContainer().getContainerSize()) {
             // Now find which setting in the ALL_SETTINGS list this paper slot corresponds to based on the layout logic
             clickedSetting = findSettingByPaperSlot(potentialPaperSlot);
        }


        // Only PICKUP (a plain left or right click) changes a setting. Shift, swap and drag clicks
        // do nothing. The config is saved after every single change.
        if (clickedSetting != null && actionType == ClickType.PICKUP) { // Only handle plain clicks for settings
            switch (clickedSetting.type) {
                case TOGGLE:
                     handleToggleSetting(clickedSetting, slotId);
                    break;
                case CYCLE:
                     handleCycleSetting(clickedSetting, slotId);
                    break;
            }
            // Save config immediately after change using the provided config manager
            MythsAndLegends.getConfigManager().saveConfig();
        }
        // Don't call super.clicked to prevent item transfer/interaction
        return; // Click handled or invalid
    }

    // Find the setting corresponding to a given *paper* slot index, accounting for control buttons and layout logic
    private SettingInfo<?> findSettingByPaperSlot(int targetPaperSlot) {
        // Repeats the layout of ConfigGui.populateInventoryForPage for currentPage. A change to
        // either layout must be made in both, or clicks will edit the wrong setting.
        int startIndex = currentPage * ConfigGui.MAX_SETTINGS_PER_PAGE;
        int endIndex = Math.min(startIndex + ConfigGui.MAX_SETTINGS_PER_PAGE, ConfigGui.ALL_SETTINGS.size());
        boolean hasPreviousPage = currentPage > 0;

        int currentSettingIndexOnPage = 0; // Track which setting item (0, 1, 2...) on the current page

        for (int i = startIndex; i < endIndex; i++) {
            SettingInfo<?> setting = ConfigGui.ALL_SETTINGS.get(i);

            int paperSlot = -1;
            boolean slotFound = false;
            while (!slotFound) {
                int row = currentSettingIndexOnPage / 9;
                int col = currentSettingIndexOnPage % 9;
                int potentialPaperSlot = row * 18 + col;

                // Skip the slot whose wool slot is reserved for the previous button, as the layout does
                // Check against ConfigGui constants
                 if (hasPreviousPage && potentialPaperSlot == ConfigGui.PREVIOUS_BUTTON_SLOT - 9) {
                    // Move to the *next* setting index on page and re-evaluate.
                    currentSettingIndexOnPage++;
                    // Continue the while loop
                    continue; // Skip this slot, re-evaluate with the new currentSettingIndexOnPage
                }

                // If we get here, this potential slot is not reserved
                paperSlot = potentialPaperSlot;
                slotFound = true; // Found the next available slot for this setting
            }


            if (paperSlot == targetPaperSlot) {
                return setting; // Found the setting for the target paper slot
            }

            // Move to the next setting item index on the page for the next iteration of the outer loop
            currentSettingIndexOnPage++;
        }

        return null; // No setting found for this slot (e.g., empty space or control button area)
    }


    private void handleToggleSetting(SettingInfo<?> setting, int woolSlot) {
        // Cast to the specific SettingInfo<Boolean> type to access Boolean getter/setter
         @SuppressWarnings("unchecked") // We know the type based on the enum
         SettingInfo<Boolean> toggleSetting = (SettingInfo<Boolean>) setting;
         // Unboxes the Boolean, so a null from the getter throws here.
         boolean currentValue = toggleSetting.getter.apply(config);
         boolean newValue = !currentValue;
         toggleSetting.setter.accept(config, newValue);

         // Only the clicked wool is replaced. The page is not rebuilt.
         updateWoolColor(woolSlot, newValue);
    }

    private void handleCycleSetting(SettingInfo<?> setting, int woolSlot) {
        // Cast to the specific SettingInfo<String> type to access String getter/setter
         @SuppressWarnings("unchecked") // We know the type based on the enum
         SettingInfo<String> cycleSetting = (SettingInfo<String>) setting;
         String currentValue = cycleSetting.getter.apply(config);
         List<String> options = cycleSetting.cycleOptions;

         if (options == null || options.isEmpty()) return; // No options to cycle through

         // Example: options 1,2,3,5,10 with current "10" give index 4, then (4 + 1) % 5 = 0, so
         // "1". A value not in the list gives -1, so the next option is the first one.
         int currentIndex = options.indexOf(currentValue);
         int nextIndex = (currentIndex + 1) % options.size(); // Cycle to the next option
         String newValue = options.get(nextIndex);

         // For integer settings this goes through the parsing wrapper built in SettingInfo.
         cycleSetting.setter.accept(config, newValue); // Save the new string value

        updateCycleWool(woolSlot, newValue);
    }

    private void updateWoolColor(int slot, boolean value) {
        ItemStack wool = new ItemStack(value ? Items.LIME_WOOL : Items.RED_WOOL);
        wool.set(DataComponents.CUSTOM_NAME, Component.literal(value ? "Enabled" : "Disabled").withStyle(value ? ChatFormatting.GREEN : ChatFormatting.RED));
        // Use the paper item's name as lore, if it has one
        Optional<Component> originalName = Optional.ofNullable(this.getSlot(slot - 9).getItem().get(DataComponents.CUSTOM_NAME));

        // slot - 9 is the paper above this wool. Only its plain text is kept, matching the lore
        // ConfigGui sets.
        if (originalName.isPresent()) {
             wool.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(originalName.get().getString()).withStyle(ChatFormatting.DARK_GRAY))));
        }
        this.getSlot(slot).setByPlayer(wool);
    }

     private void updateCycleWool(int slot, String value) {
        ItemStack wool = new ItemStack(Items.PURPLE_WOOL); // Use Purple wool for cycles
        wool.set(DataComponents.CUSTOM_NAME, Component.literal(value).withStyle(ChatFormatting.LIGHT_PURPLE));
        // Use the paper item's name as lore, if it has one
        Optional<Component> originalName = Optional.ofNullable(this.getSlot(slot - 9).getItem().get(DataComponents.CUSTOM_NAME));
         if (originalName.isPresent()) {
             wool.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(originalName.get().getString()).withStyle(ChatFormatting.DARK_GRAY))));
        }
        this.getSlot(slot).setByPlayer(wool);
    }


    private void refreshGui(Player player) {
        // The cast holds for containers made by ConfigGui.openConfigGui. Reopening is needed
        // because the page number is in the title, which is set only when a menu opens.
        // openConfigGui builds and fills a container of its own.
        ConfigGui.populateInventoryForPage((SimpleContainer) this.inventory, this.config, this.currentPage, this.totalPages);
         // Close and reopen the menu with the new inventory content and updated title
        player.closeContainer();
         // Need to call the opener logic from ConfigGui to reopen with correct title and page state
         new ConfigGui().openConfigGui((ServerPlayer) player, config, currentPage);
    }


    /**
     * Always true, so the menu stays open no matter where the player is.
     */
    @Override
    public boolean stillValid(Player player) {
        // This screen is always valid
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
    }

    /**
     * Shift-clicks from the player's inventory reach this through super.clicked. Returning EMPTY
     * moves nothing.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // We don't want shift-clicking to do anything
        return ItemStack.EMPTY;
    }
}
