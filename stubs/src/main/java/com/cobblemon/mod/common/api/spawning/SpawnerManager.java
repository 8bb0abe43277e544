// Stand-in for Cobblemon's SpawnerManager (com.cobblemon.mod.common.api.spawning): only what this mod calls.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.spawning.spawner.Spawner;

import java.util.ArrayList;
import java.util.List;

public class SpawnerManager {
    protected final List<Spawner> spawners = new ArrayList<>();

    public List<Spawner> getSpawners() {
        return spawners;
    }
}
