package com.github.ixrara.mythsandlegends.utils;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;

/**
 * Static per-player snapshot cache keyed by UUID. Entries are never removed here. setModConfig
 * must run before updatePlayerData, which reads modConfig flags without a null check.
 */
public class PlayerDataUtils {
    private static final Map<UUID, PlayerData> playerDataMap = new HashMap<>();
    private static ConfigVariables modConfig;

    public static void setModConfig(ConfigVariables config) {
        modConfig = config;
    }

    public static PlayerData getPlayerData(Player player) {
        // Creates the entry on first access. Later calls return the same object, which
        // updatePlayerData resets in place.
        return playerDataMap.computeIfAbsent(player.getUUID(), k -> new PlayerData());
    }

    /**
     * Rebuilds the snapshot in a fixed order: settle debts, scan the inventory, then read the
     * party. Settling debts first makes the counts reflect the inventory after debt items are
     * taken.
     */
    public static void updatePlayerData(Player player) {
        PlayerData data = getPlayerData(player);
        // Clears first so items no longer held drop out of both maps.
        data.clearTrackedData();

        Map<Item, Integer> currentItemCounts = new HashMap<>();
        DebtUtils debtUtils = MythsAndLegends.getDebtUtils();
        // Reloads debts from storage on every update.
        debtUtils.loadDebts();
        Map<ResourceLocation, Integer> playerDebts = debtUtils.getDebtsForPlayer(player.getUUID());
        // Debts are settled only for server players. On the client the debts stay untouched.
        if (!playerDebts.isEmpty() && player instanceof ServerPlayer serverPlayerEntity) {
            for (Map.Entry<ResourceLocation, Integer> debtEntry : playerDebts.entrySet()) {
                ResourceLocation debtItemId = debtEntry.getKey();
                Optional<Item> debtItemOpt = BuiltInRegistries.ITEM.getOptional(debtItemId);
                if (debtItemOpt.isPresent()) {
                    Item debtItem = debtItemOpt.get();
                    int debtCount = debtEntry.getValue();
                    // The debt is cleared only when removal reports success. Otherwise it stays
                    // and is retried on the next update.
                    if (InventoryUtils.removeItemFromInventory(serverPlayerEntity, debtItem, debtCount, false, false)) {
                        debtUtils.clearDebt(player.getUUID(), debtItemId);
                        MythsAndLegends.getLogger().info("Cleared debt for {} item {} x{}", player.getName().getString(), debtItemId, debtCount);
                    } else {
                        MythsAndLegends.getLogger().warn("Failed to remove debt item {} x{} for {}", debtItemId, debtCount, player.getName().getString());
                    }
                } else {
                    MythsAndLegends.getLogger().error("Debt item ID not found in registry: {}", debtItemId);
                }
            }
        }

        // Step 1: Scan inventory
        for (ItemStack stack : player.getInventory().items) {
            if (stack.isEmpty()) {
                continue;
            }

            Item currentItem = stack.getItem();
            data.setItemState(currentItem, true);
            // Counts are summed across stacks, e.g. stacks of 64 and 10 of one item give 74.
            currentItemCounts.merge(currentItem, stack.getCount(), Integer::sum);
            
            // Check for Bundles
            if (modConfig.inventory_check_bundles && currentItem instanceof BundleItem) {
                // A container is counted itself and its contents are added. Contents are read one
                // level deep only, so a bundle inside a shulker box adds just the bundle.
                checkItemsInContainer(stack, data, currentItemCounts);
            }
            
            // Check for Shulker Boxes
            if (modConfig.inventory_check_shulker_boxes && currentItem instanceof BlockItem blockItem && blockItem.getBlock() instanceof ShulkerBoxBlock) {
                checkItemsInContainer(stack, data, currentItemCounts);
            }
        }

        // Step 2: Finalize inventory counts
        for (Map.Entry<Item, Integer> entry : currentItemCounts.entrySet()) {
            data.setItemCount(entry.getKey(), entry.getValue());
        }

        // --- Step 3: Get Pokemon Party if available ---
        if (player instanceof ServerPlayer serverPlayer) {
            // Party data comes from server storage. Non-server players always get an empty party.
            List<Pokemon> currentParty = getPokemonsInPlayerParty(serverPlayer);
            data.setPartyPokemon(currentParty);
        } else {
             data.setPartyPokemon(Collections.emptyList());
        }
    }

    /**
     * Retrieves the actual Pokemon objects in the player's party using the Cobblemon storage API.
     * @param player The player whose party to retrieve.
     * @return A list of Pokemon objects.
     */
    public static List<Pokemon> getPokemonsInPlayerParty(ServerPlayer player) {
        List<Pokemon> pokemons = new ArrayList<>();
        // A null store gives an empty list with a warning rather than an exception.
        PlayerPartyStore partyStore = Cobblemon.INSTANCE.getStorage().getParty(player);

        if (partyStore == null) {
            MythsAndLegends.getLogger().warn("Could not retrieve party store for player {}", player.getName().getString());
            return pokemons;
        }

        // Walks slots up to the store's size and skips null (empty) slots.
        for (int slot = 0; slot < partyStore.size(); slot++) {
            Pokemon pokemon = partyStore.get(slot);
            if (pokemon != null) {
                pokemons.add(pokemon);
            }
        }
        return pokemons;
    }

    /**
     * Checks if the player has a specific Pokémon species in their party.
     * Reads data directly from the Cobblemon party storage.
     * @param player The player whose party to check.
     * @param speciesToCheck The Species object to look for in the party.
     * @return True if the species is found in the party, false otherwise.
     */
    public static boolean hasPokemonSpeciesInParty(ServerPlayer player, Species speciesToCheck) {
        // A null species is never found.
        if (speciesToCheck == null) {
            return false;
        }
        PlayerPartyStore partyStore = Cobblemon.INSTANCE.getStorage().getParty(player);
        if (partyStore == null) {
            return false;
        }

        for (Pokemon partyPokemon : partyStore) {
            if (partyPokemon != null && speciesToCheck.equals(partyPokemon.getSpecies())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets a list of the species of all Pokémon currently in a player's party.
     * @param player The player whose party to inspect.
     * @return A list of Species objects found in the party.
     */
    public static List<Species> getPokemonSpeciesInParty(ServerPlayer player) {
        List<Species> pokemonSpeciesInParty = new ArrayList<>();
        PlayerPartyStore partyStore = Cobblemon.INSTANCE.getStorage().getParty(player);
        if (partyStore == null) {
            return pokemonSpeciesInParty;
        }

        for (Pokemon partyPokemon : partyStore) {
            if (partyPokemon != null) {
                pokemonSpeciesInParty.add(partyPokemon.getSpecies());
            }
        }
        return pokemonSpeciesInParty;
    }

    private static void checkItemsInContainer(ItemStack containerStack, PlayerData data, Map<Item, Integer> currentItemCounts) {
        // Matches the same two container types as the checks in updatePlayerData. Any other item
        // adds nothing.
        Item containerItem = containerStack.getItem(); // Store item reference for clarity

        // Use Bundle Contents Component for Bundles
        if (containerItem instanceof BundleItem) {
            BundleContents bundleContents = containerStack.get(DataComponents.BUNDLE_CONTENTS);
            if (bundleContents != null) {
                for (ItemStack bundleItem : bundleContents.itemsCopy()) {
                    if (bundleItem.isEmpty()) {
                        continue;
                    }
                    data.setItemState(bundleItem.getItem(), true);
                    currentItemCounts.merge(bundleItem.getItem(), bundleItem.getCount(), Integer::sum);
                }
            }

        // Use Container Component for Shulker Boxes
        } else if (containerItem instanceof BlockItem blockItem && blockItem.getBlock() instanceof ShulkerBoxBlock) {
            ItemContainerContents containerComponent = containerStack.get(DataComponents.CONTAINER);
            if (containerComponent != null) {
                for (ItemStack shulkerItem : containerComponent.nonEmptyItems()) {
                     if (shulkerItem.isEmpty()) {
                        continue;
                    }
                    data.setItemState(shulkerItem.getItem(), true);
                    currentItemCounts.merge(shulkerItem.getItem(), shulkerItem.getCount(), Integer::sum);
                }
            }
        }
    }

    /**
     * Holds tracked data about a player's inventory and party.
     */
    public static class PlayerData {
        private final Map<Item, Boolean> itemStates = new HashMap<>();
        private final Map<Item, Integer> itemCounts = new HashMap<>();
        private List<Pokemon> partyPokemon = new ArrayList<>();

        public PlayerData() {
        }

        public void clearTrackedData() {
            itemStates.clear();
            itemCounts.clear();
            partyPokemon.clear();
        }

        /**
         * Only true is recorded. Passing false does nothing, so removal goes through setItemCount
         * with 0 or through clearTrackedData.
         */
        public void setItemState(Item item, boolean hasItem) {
            if (hasItem) {
                itemStates.put(item, true);
            }
        }

        public boolean hasItem(Item item) {
            return itemStates.getOrDefault(item, false);
        }

        /**
         * A count of zero or less removes the item from both maps.
         */
        public void setItemCount(Item item, int count) {
            if (count <= 0) {
                itemCounts.remove(item);
                 itemStates.remove(item); // No count left, so the item is no longer held
            } else {
                itemCounts.put(item, count);
                itemStates.put(item, true); // Also set state to true if count > 0
            }
        }

        public int getItemCount(Item item) {
            return itemCounts.getOrDefault(item, 0);
        }

        public String getFormattedItemsWithCounts() {
            if (itemCounts.isEmpty()) {
                return "";
            }

            StringBuilder itemsWithCounts = new StringBuilder();
            List<Item> sortedItems = new ArrayList<>(itemCounts.keySet());
            // Ordered by registry id so output is stable, even though display names are printed,
            // e.g. "Diamond: 3, Stick: 12".
            sortedItems.sort(Comparator.comparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()));

            for (Item item : sortedItems) {
                int itemCount = itemCounts.get(item);
                String itemName = item.getDescription().getString();
                // Fallback to the registry path if the description is empty or null
                if (itemName == null || itemName.isEmpty()) {
                     itemName = BuiltInRegistries.ITEM.getKey(item).getPath();
                }
                itemsWithCounts.append(itemName).append(": ").append(itemCount).append(", ");
            }

            // Remove trailing comma and space
            if (itemsWithCounts.length() > 2) {
                itemsWithCounts.setLength(itemsWithCounts.length() - 2);
            }
            return itemsWithCounts.toString();
        }

        public void setPartyPokemon(List<Pokemon> party) {
            // Stores a copy, so later changes to the caller's list are not seen. Null becomes an
            // empty list.
            this.partyPokemon = new ArrayList<>(party != null ? party : Collections.emptyList());
        }

        public List<Pokemon> getPartyPokemon() {
            // The view wraps the current list. After a later setPartyPokemon it still shows the
            // old list, while clearTrackedData empties it in place.
            return Collections.unmodifiableList(partyPokemon);
        }

        /**
         * Gets a list of Species from the player's currently tracked party.
         * Requires party data to have been set previously via setPartyPokemon.
         * @return List of Species in the party.
         */
        public List<Species> getPartyPokemonSpecies() {
            return partyPokemon.stream()
                               .map(Pokemon::getSpecies)
                               .collect(Collectors.toList());
        }

        /**
         * Checks if the tracked party contains a specific species by comparing Species objects.
         * Requires party data to have been set previously via setPartyPokemon.
         * @param speciesToCheck The Species object to look for.
         * @return True if the species is found, false otherwise.
         */
        public boolean hasPokemonSpeciesInParty(Species speciesToCheck) {
            if (speciesToCheck == null) return false;
            return partyPokemon.stream().anyMatch(
                p -> speciesToCheck.equals(p.getSpecies()) // Use Species.equals
            );
        }

         /**
         * Checks if the tracked party contains a Pokemon with the specified species name (case-insensitive).
         * Requires party data to have been set previously via setPartyPokemon.
         * @param speciesName The name of the species to look for.
         * @return True if a Pokemon with the species name is found, false otherwise.
         */
        public boolean hasPokemonSpeciesInParty(String speciesName) {
            if (speciesName == null || speciesName.trim().isEmpty()) return false;
            // Only the argument is trimmed. Both sides are lowercased before an exact comparison.
            String lowerCaseName = speciesName.trim().toLowerCase();
             return partyPokemon.stream().anyMatch(
                p -> p.getSpecies().getName().toLowerCase().equals(lowerCaseName)
            );
        }
    }
}
