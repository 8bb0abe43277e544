package com.github.ixrara.mythsandlegends.utils;

import com.github.ixrara.mythsandlegends.items.Items;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Handles remapping old item IDs to new ones to maintain backward compatibility
 * by adding an alias under the old mod ID for each item named in Items.KEY_ITEM_NAMES
 */
public class RegistryRemapper {

    /**
     * Only the namespace changes between old and new IDs. The path is reused as is, so
     * "myths_and_legends:x" becomes an alias of "mythsandlegends:x".
     */
    private static final String OLD_MOD_ID = "myths_and_legends";
    private static final String NEW_MOD_ID = "mythsandlegends";

    /**
     * Remaps all items with the old mod ID to their new mod ID version
     * This method uses KEY_ITEM_NAMES from Items to find all items that should be remapped
     */
    public static void remapItems() {
        // Create a map of old ResourceLocations to new ResourceLocations
        Map<ResourceLocation, ResourceLocation> remapEntries = new HashMap<>();

        // Use the KEY_ITEM_NAMES from Items to find and remap items
        for (String itemName : Items.KEY_ITEM_NAMES) {
            // Create old and new resource locations
            ResourceLocation oldId = ResourceLocation.fromNamespaceAndPath(OLD_MOD_ID, itemName);
            // The item is looked up by this ID, so remapItems must run after the items are
            // registered under the new mod ID.
            ResourceLocation newId = ResourceLocation.fromNamespaceAndPath(NEW_MOD_ID, itemName);

            // Keys are unique, so a duplicate name in KEY_ITEM_NAMES collapses into one entry and
            // each old ID is aliased only once below.
            remapEntries.put(oldId, newId);
        }

        // Make each old ID an alias of the new ID, so it resolves to the same item
        for (Map.Entry<ResourceLocation, ResourceLocation> entry : remapEntries.entrySet()) {
            ResourceLocation oldId = entry.getKey();
            ResourceLocation newId = entry.getValue();

            // Get the item from the new ID
            Item item = BuiltInRegistries.ITEM.get(newId);
            if (item != null) {
                // The registry refuses a second entry for the same item, so the old ID is only
                // an alias that looks up the item's entry under the new ID
                BuiltInRegistries.ITEM.addAlias(oldId, newId);
            }
        }
    }
}
