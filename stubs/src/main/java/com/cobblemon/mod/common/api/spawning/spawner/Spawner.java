// Stand-in for Cobblemon's Spawner (com.cobblemon.mod.common.api.spawning.spawner): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.spawner;

import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;

import java.util.List;

public interface Spawner {
    /** The spawn details this spawner may choose from. */
    List<SpawnDetail> getSpawnPool();
}
