package com.github.ixrara.mythsandlegends.utils;

import com.github.ixrara.mythsandlegends.MythsAndLegends;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps, per player, how many of each item are still owed because a spawn needed them when the
 * player did not have them, and saves the whole map to debts.json in the config directory.
 * PlayerDataUtils.updatePlayerData settles what it can take.
 */
public class DebtUtils {
    /**
     * Full path of debts.json, fixed when the instance is built.
     */
    private final String DEBT_FILE;
    private final Gson gson;
    /**
     * Maps player UUID to item id to count owed. A player who owes nothing has no entry.
     */
    private Map<UUID, Map<ResourceLocation, Integer>> playerDebts = new HashMap<>();

    public DebtUtils(Path configDirectoryPath) {
        this.DEBT_FILE = configDirectoryPath.resolve("debts.json").toString();
        this.gson = new GsonBuilder()
            .registerTypeAdapter(UUID.class, new UUIDTypeAdapter())
            .registerTypeAdapter(ResourceLocation.class, new ResourceLocationTypeAdapter())
            .setPrettyPrinting()
            .create();
        // Loads in the constructor, so a new instance starts from what the file holds.
        loadDebts();
    }

    /**
     * Returns a COPY of the player's debts, so a caller may clear debts while iterating it.
     */
    public Map<ResourceLocation, Integer> getDebtsForPlayer(UUID playerId) {
        return new HashMap<>(playerDebts.getOrDefault(playerId, Collections.emptyMap()));
    }

    /**
     * Adds to what the player already owes of this item, e.g. 3 owed plus 2 gives 5.
     */
    public void addDebt(UUID playerId, ResourceLocation itemId, int count) {
        // A negative count lowers the debt, and an entry that sums to 0 or below is kept. E.g. 3
        // plus -3 leaves an entry of 0.
        playerDebts
            .computeIfAbsent(playerId, k -> new HashMap<>())
            .merge(itemId, count, Integer::sum);
        MythsAndLegends.getLogger().debug("Added debt for {}: {} x{}", playerId, itemId, count);
        // Every change rewrites the whole file.
        saveDebts();
    }

    /**
     * Removes the whole debt for that item and drops the player entry once nothing is left. Saves
     * only if the player had any entry.
     */
    public void clearDebt(UUID playerId, ResourceLocation itemId) {
        if (playerDebts.containsKey(playerId)) {
            // Removing an item the player does not owe still saves, as long as the player has any
            // entry.
            playerDebts.get(playerId).remove(itemId);
            if (playerDebts.get(playerId).isEmpty()) {
                playerDebts.remove(playerId);
            }
            saveDebts();
        }
    }

    // --- File I/O ---
    private void saveDebts() {
        // FileWriter replaces the file's contents on each save.
        try (Writer writer = new FileWriter(DEBT_FILE)) {
            gson.toJson(playerDebts, writer);
        } catch (IOException e) {
            MythsAndLegends.getLogger().error("Failed to save debts to file: " + DEBT_FILE, e);
        }
    }

    /**
     * Replaces the in-memory map. After a read or parse error the map starts empty, and the next
     * save writes that empty map over the file.
     */
    public void loadDebts() {
        File file = new File(DEBT_FILE);
        // A missing file means nobody owes anything.
        if (!file.exists()) {
            playerDebts = new HashMap<>();
            return;
        }
        try (Reader reader = new FileReader(file)) {
            // Builds HashMap<UUID, HashMap<ResourceLocation, Integer>> at runtime, because generic
            // types are erased and Gson needs the full type.
            Type type = TypeToken.getParameterized(HashMap.class,
                UUID.class,
                TypeToken.getParameterized(HashMap.class, ResourceLocation.class, Integer.class).getType()
            ).getType();
            Map<UUID, Map<ResourceLocation, Integer>> loadedData = gson.fromJson(reader, type);
            // Gson returns null for an empty file.
            if (loadedData != null) {
                playerDebts = loadedData;
            } else {
                MythsAndLegends.getLogger().warn("Debt file {} was empty. Initializing empty debts.", DEBT_FILE);
                playerDebts = new HashMap<>();
            }
        } catch (IOException | JsonSyntaxException e) {
            MythsAndLegends.getLogger().error("Failed to load or parse debts from file: " + DEBT_FILE, e);
            playerDebts = new HashMap<>();
        }
    }
}
