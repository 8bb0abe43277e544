// Stand-in for Cobblemon's CobblemonWorldSpawnerManager (com.cobblemon.mod.common.api.spawning): only what this mod calls.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawner;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Holds one PlayerSpawner per joined player. */
public class CobblemonWorldSpawnerManager extends SpawnerManager {
    public static final CobblemonWorldSpawnerManager INSTANCE = new CobblemonWorldSpawnerManager();

    private final Map<UUID, PlayerSpawner> spawnersForPlayers = new HashMap<>();

    public Map<UUID, PlayerSpawner> getSpawnersForPlayers() {
        return spawnersForPlayers;
    }

    /** Called by the host when a player joins. */
    public void onPlayerLogin(ServerPlayer player) {
        PlayerSpawner spawner = new PlayerSpawner(player);
        PlayerSpawner previous = spawnersForPlayers.put(player.getUUID(), spawner);
        spawners.remove(previous);
        spawners.add(spawner);
    }
}
