package com.github.ixrara.mythsandlegends.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Client-side storage for server-synchronized configuration values.
 * Stores the fusion and interaction items received from the server.
 */
public class ClientSyncedConfig {
    /**
     * Both sets start empty, so every check returns false until updateConfig is called.
     */
    private static Set<ResourceLocation> fusionItems = Collections.emptySet();
    private static Set<ResourceLocation> interactionItems = Collections.emptySet();
    
    /**
     * Updates the client-side configuration with synchronized data from the server.
     * @param syncedFusionItems The set of item IDs that are valid fusion items.
     * @param syncedInteractionItems The set of item IDs that are valid interaction items.
     */
    public static void updateConfig(Set<ResourceLocation> syncedFusionItems, Set<ResourceLocation> syncedInteractionItems) {
        // Copies the given sets so later changes to the caller's sets do not change these. Null
        // arguments throw.
        fusionItems = new HashSet<>(syncedFusionItems);
        interactionItems = new HashSet<>(syncedInteractionItems);
    }
    
    /**
     * Check if an item is a valid fusion item (client-side check).
     * @param item The item to check.
     * @return True if the item is a valid fusion item, false otherwise.
     */
    public static boolean isFusionItem(Item item) {
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        // Air is rejected even if its id is in the synced set.
        return !item.equals(Items.AIR) && fusionItems.contains(itemId);
    }
    
    /**
     * Check if an item is a valid interaction item (client-side check).
     * @param item The item to check.
     * @return True if the item is a valid interaction item, false otherwise.
     */
    public static boolean isInteractionItem(Item item) {
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        return !item.equals(Items.AIR) && interactionItems.contains(itemId);
    }
}
