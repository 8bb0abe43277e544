// Stand-in for Cobblemon's BestSpawner (com.cobblemon.mod.common.api.spawning): only what this mod calls.
package com.cobblemon.mod.common.api.spawning;

import java.util.List;

public class BestSpawner {
    public static final BestSpawner INSTANCE = new BestSpawner();

    private final BestSpawnerConfig config = new BestSpawnerConfig();

    public BestSpawnerConfig getConfig() {
        return config;
    }

    public List<SpawnerManager> getSpawnerManagers() {
        return List.of(CobblemonWorldSpawnerManager.INSTANCE);
    }
}
