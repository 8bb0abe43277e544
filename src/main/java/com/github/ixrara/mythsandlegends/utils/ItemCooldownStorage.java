/*
 * Keeps per-player lists of epoch-millisecond use times for each key item and stores them as
 * pretty-printed JSON in cooldowns.json under the given config directory. Recording a use appends
 * a timestamp and, when the global cooldown option is on, resets one shared timestamp under a
 * reserved id; every change rewrites the whole file. Voucher checks compare stored timestamp
 * counts with a maximum, either summed over all key items or for one item. The cooldown
 * calculation turns the time left since the relevant last use into ticks. All methods share the
 * one playerCooldowns map, filled at construction.
 */
package com.github.ixrara.mythsandlegends.utils;

import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;
import com.github.ixrara.mythsandlegends.items.Items;
import com.github.ixrara.mythsandlegends.utils.gson.ResourceLocationTypeAdapter;
import com.github.ixrara.mythsandlegends.utils.gson.UUIDTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemCooldownStorage {
    /**
     * Path of cooldowns.json, resolved once in the constructor and used by both saveCooldowns and
     * loadCooldowns.
     */
    private final String COOLDOWN_FILE;
    private final Gson gson;
    /**
     * Player UUID to item id to use timestamps in epoch milliseconds; each list entry counts as
     * one used voucher. It starts as a HashMap, and loadCooldowns replaces it with a
     * ConcurrentHashMap whenever the file exists.
     */
    private Map<UUID, Map<ResourceLocation, List<Long>>> playerCooldowns = new HashMap<>();
    /**
     * Reserved key kept in the same per-player map as item ids; voucher counting skips it, so the
     * shared timestamp never uses up a voucher.
     */
    public static final ResourceLocation GLOBAL_COOLDOWN_ID = ResourceLocation.fromNamespaceAndPath("mythsandlegends", "global_cooldown_tracker");

    public ItemCooldownStorage(Path configDirectoryPath) {
        this.COOLDOWN_FILE = configDirectoryPath.resolve("cooldowns.json").toString();
        this.gson = new GsonBuilder()
            .registerTypeAdapter(UUID.class, new UUIDTypeAdapter())
            .registerTypeAdapter(ResourceLocation.class, new ResourceLocationTypeAdapter())
            .setPrettyPrinting()
            .create();
        // Loading here means the map already reflects the file before any query; a missing or
        // unreadable file leaves it empty.
        loadCooldowns();
    }

    /**
     * Returns a COPY of the cooldown timestamps for a specific player.
     */
    public Map<ResourceLocation, List<Long>> getCooldownsForPlayer(UUID playerId) {
        // Only the outer map is copied: the timestamp lists are the stored ones, so changing them
        // changes the tracked state. An unknown player yields an empty, modifiable map.
        return new HashMap<>(playerCooldowns.getOrDefault(playerId, Collections.emptyMap()));
    }

    public void saveCooldownTimestamp(UUID playerId, Item item) {
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        // Items outside KEY_ITEM_IDS are neither recorded nor saved, so they never consume
        // vouchers.
        if (!Items.KEY_ITEM_IDS.contains(itemId)) return; // Only track defined cooldown items
        
        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
        // One timestamp serves both the item entry and the global tracker, so the two hold the
        // same time for this use.
        long currentTime = System.currentTimeMillis();

        // Add the timestamp to the voucher list
        playerCooldowns
            .computeIfAbsent(playerId, k -> new HashMap<>())
            .computeIfAbsent(itemId, k -> new ArrayList<>())
            .add(currentTime);

        // If global_item_cooldown is true, ALSO update the global tracker
        if (config.global_item_cooldown) {
            // replaceAll sets every existing global entry to now, normally the single one. On the
            // first use the new list is empty and replaceAll does nothing, so the check below adds
            // the entry. Either way the list ends holding only the current time and its length
            // does not grow past one from here.
            playerCooldowns
                .computeIfAbsent(playerId, k -> new HashMap<>())
                .computeIfAbsent(GLOBAL_COOLDOWN_ID, k -> new ArrayList<>())
                .replaceAll(timestamp -> currentTime); // Replace previous global time

            if (playerCooldowns.get(playerId).get(GLOBAL_COOLDOWN_ID).isEmpty()) {
                playerCooldowns.get(playerId).get(GLOBAL_COOLDOWN_ID).add(currentTime);
            }
        }
        
        // Every recorded use rewrites the whole file at once; a write failure is only logged.
        saveCooldowns();
    }

    /**
     * Checks if the player has enough available vouchers to claim `vouchersNeeded`.
     * This considers whether global or per-item vouchers are in use.
     */
    public boolean hasEnoughVouchers(UUID playerId, Item item, int vouchersNeeded, int maxVouchers) {
        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
        ResourceLocation specificItemId = BuiltInRegistries.ITEM.getKey(item);
        Map<ResourceLocation, List<Long>> playerSpecificCooldowns = playerCooldowns.getOrDefault(playerId, Collections.emptyMap());

        // Global mode sums uses across all key items, so the item argument is ignored. Example: 2
        // uses of one item and 1 of another with maxVouchers 4 leave room for vouchersNeeded 1 (3
        // + 1 <= 4) but not 2.
        if (config.global_item_vouchers) {
            int totalUsedVouchers = 0;
            for (Map.Entry<ResourceLocation, List<Long>> entry : playerSpecificCooldowns.entrySet()) {
                ResourceLocation currentId = entry.getKey();
                // Ids outside KEY_ITEM_IDS, such as entries loaded from the file for items no
                // longer listed, add nothing to the total.
                if (!currentId.equals(GLOBAL_COOLDOWN_ID) && Items.KEY_ITEM_IDS.contains(currentId)) {
                    totalUsedVouchers += entry.getValue().size();
                }
            }
            MythsAndLegends.getLogger().debug("Global voucher check for {}: Used={}, Needed={}, Max={}", playerId, totalUsedVouchers, vouchersNeeded, maxVouchers);
            return (totalUsedVouchers + vouchersNeeded) <= maxVouchers;
        } else {
            if (!Items.KEY_ITEM_IDS.contains(specificItemId)) {
                return true; // Not a key item, no voucher limit applies
            }
            List<Long> timestamps = playerSpecificCooldowns.getOrDefault(specificItemId, Collections.emptyList());
            MythsAndLegends.getLogger().debug("Per-item voucher check for {}: Item={}, Used={}, Needed={}, Max={}", playerId, specificItemId, timestamps.size(), vouchersNeeded, maxVouchers);
            // Example: 3 stored uses, max 3 and vouchersNeeded 1 give 4 > 3, so false; a player
            // with no entry counts as 0 used.
            return (timestamps.size() + vouchersNeeded) <= maxVouchers;
        }
    }
    
    /**
     * Calculates the remaining cooldown ticks for a specific item based on the last use.
     * This uses either the global tracker or the per-item timestamps, regardless of the voucher setting.
     */
    public static int calculateRemainingCooldownTicks(ItemCooldownStorage cooldownStorage, UUID playerId, Item item, int cooldownSeconds) {
        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
        long currentTime = System.currentTimeMillis();
        // The long literal makes the multiplication 64-bit, so large second counts cannot overflow
        // int.
        long cooldownMillis = cooldownSeconds * 1000L;
        long maxRemainingCooldown = 0;
        
        ResourceLocation specificItemId = BuiltInRegistries.ITEM.getKey(item);
        Map<ResourceLocation, List<Long>> playerSpecificCooldowns = cooldownStorage.playerCooldowns.getOrDefault(playerId, Collections.emptyMap());

        // The global option decides which timestamp applies: the shared tracker for any item, even
        // one outside KEY_ITEM_IDS, or else the item's own newest use.
        if (config.global_item_cooldown) {
            MythsAndLegends.getLogger().debug("Calculating global cooldown for player {}", playerId);
            List<Long> timestampsToCheck = playerSpecificCooldowns.getOrDefault(GLOBAL_COOLDOWN_ID, Collections.emptyList());
            if (!timestampsToCheck.isEmpty()) {
                // If the global list exists, it should only have one entry.
                long lastGlobalUse = timestampsToCheck.get(0);
                long elapsedMillis = currentTime - lastGlobalUse;
                if (elapsedMillis < cooldownMillis) {
                    maxRemainingCooldown = cooldownMillis - elapsedMillis;
                }
            }
        } else {
            MythsAndLegends.getLogger().debug("Calculating per-item cooldown for player {}, item {}", playerId, specificItemId);
            if (!Items.KEY_ITEM_IDS.contains(specificItemId)) return 0;

            List<Long> timestampsToCheck = playerSpecificCooldowns.getOrDefault(specificItemId, Collections.emptyList());
            // The newest timestamp drives the cooldown; an empty list gives 0, which the check
            // below treats as never used.
            long mostRecentTimestamp = timestampsToCheck.stream().max(Long::compareTo).orElse(0L);
            if (mostRecentTimestamp > 0) {
                long elapsedMillis = currentTime - mostRecentTimestamp;
                if (elapsedMillis < cooldownMillis) {
                    maxRemainingCooldown = cooldownMillis - elapsedMillis;
                }
            }
        }
        
        if (maxRemainingCooldown <= 0) {
            return 0;
        }
        
        // Rounds up to whole 50 ms ticks, so any leftover millisecond still counts as one tick.
        // Example: a 60 s cooldown used 10.5 s ago leaves 49500 ms, giving (49500 + 49) / 50 = 990
        // ticks; 1 ms left gives 1 tick.
        int ticks = (int) ((maxRemainingCooldown + 49) / 50);
        MythsAndLegends.getLogger().debug("Cooldown calculation result: {} ticks remaining.", ticks);
        return ticks;
    }

    public void clearCooldown(UUID playerId, ResourceLocation itemId){
        if (playerCooldowns.containsKey(playerId)) {
            playerCooldowns.get(playerId).remove(itemId);
            // Dropping a player whose map became empty keeps empty objects out of the JSON; the
            // file is written only when the player had an entry.
            if (playerCooldowns.get(playerId).isEmpty()) {
                playerCooldowns.remove(playerId);
            }
            saveCooldowns();
        }
    }

    public void clearAllCooldowns(UUID playerId){
        // remove returns null for a player with no entry, and then nothing is written.
        if (playerCooldowns.remove(playerId) != null) {
            saveCooldowns();
        }
    }

    // --- DEPRECATED METHODS ---
    @Deprecated
    public boolean canUseItem(UUID playerId, Item item, int maxVouchers, int cooldownSeconds) {
        MythsAndLegends.getLogger().warn("Deprecated method canUseItem called. Review usage.");
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        Map<ResourceLocation, List<Long>> playerItemCooldowns = playerCooldowns.getOrDefault(playerId, Collections.emptyMap());
        List<Long> timestamps = playerItemCooldowns.getOrDefault(itemId, Collections.emptyList());
        // Ignores the global settings: use is denied only when the stored count has reached
        // maxVouchers and at least one timestamp is still inside the cooldown window.
        if (timestamps.size() >= maxVouchers) {
            long currentTime = System.currentTimeMillis();
            long cooldownMillis = cooldownSeconds * 1000L;
            for (Long timestamp : timestamps) {
                if (currentTime - timestamp < cooldownMillis) return false;
            }
        }
        return true;
    }

    @Deprecated
    public boolean isCooldownExpired(UUID playerId, Item item, int maxVouchers, int cooldownSeconds) {
        MythsAndLegends.getLogger().warn("Deprecated method isCooldownExpired called. Review usage.");
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        Map<ResourceLocation, List<Long>> playerItemCooldowns = playerCooldowns.getOrDefault(playerId, Collections.emptyMap());
        List<Long> timestamps = playerItemCooldowns.getOrDefault(itemId, Collections.emptyList());
        // Reads the raw per-item list without the config; below maxVouchers it is true at once,
        // otherwise it waits until the oldest use is cooldownSeconds old.
        if (timestamps.size() < maxVouchers) return true;
        long currentTime = System.currentTimeMillis();
        long cooldownMillis = cooldownSeconds * 1000L;
        // With an empty list, which can reach here only when maxVouchers is 0 or less, the
        // Long.MAX_VALUE default makes the difference negative, so the result is false.
        long oldestTimestamp = timestamps.stream().min(Long::compareTo).orElse(Long.MAX_VALUE);
        return (currentTime - oldestTimestamp) >= cooldownMillis;
    }

    // --- File I/O ---
    private void saveCooldowns() {
        // FileWriter truncates and rewrites the file on each save; on IOException the in-memory
        // map stays as it is.
        try (Writer writer = new FileWriter(COOLDOWN_FILE)) {
            gson.toJson(playerCooldowns, writer);
        } catch (IOException e) {
            MythsAndLegends.getLogger().error("Failed to save cooldowns to file: " + COOLDOWN_FILE, e);
        }
    }

    public void loadCooldowns() {
        File file = new File(COOLDOWN_FILE);
        // A missing file is not created here; it first appears on the next save.
        if (!file.exists()) {
            playerCooldowns = new HashMap<>();
            return;
        }
        try (Reader reader = new FileReader(file)) {
            // The explicit parameterized type makes Gson build UUID keys, ResourceLocation keys
            // and Long lists; a raw Map type would leave string keys and Double numbers.
            Type type = TypeToken.getParameterized(HashMap.class, 
                UUID.class, 
                TypeToken.getParameterized(HashMap.class, 
                    ResourceLocation.class, 
                    TypeToken.getParameterized(ArrayList.class, Long.class).getType()
                ).getType()
            ).getType();
            Map<UUID, Map<ResourceLocation, List<Long>>> loadedData = gson.fromJson(reader, type);
            // fromJson returns null for an empty file. Only the outer map is copied into a
            // ConcurrentHashMap; the inner maps and lists stay as Gson built them.
            if (loadedData != null) {
                playerCooldowns = new ConcurrentHashMap<>(loadedData);
            } else {
                MythsAndLegends.getLogger().warn("Cooldown file {} was empty or invalid JSON. Initializing empty cooldowns.", COOLDOWN_FILE);
                playerCooldowns = new ConcurrentHashMap<>();
            }
        } catch (IOException | JsonSyntaxException e) {
            // Malformed JSON is logged and replaced in memory by an empty map; the file itself is
            // overwritten at the next save.
            MythsAndLegends.getLogger().error("Failed to load or parse cooldowns from file: " + COOLDOWN_FILE, e);
            playerCooldowns = new ConcurrentHashMap<>();
        }
    }
}
