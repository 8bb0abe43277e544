// Stand-in for Cobblemon's BestSpawnerConfig (com.cobblemon.mod.common.api.spawning): only what this mod calls.
package com.cobblemon.mod.common.api.spawning;

import java.util.List;

/** The spawn buckets and their weights. */
public class BestSpawnerConfig {
    private final List<SpawnBucket> buckets = List.of(
            new SpawnBucket("common", 94.4F),
            new SpawnBucket("uncommon", 5F),
            new SpawnBucket("rare", 0.5F),
            new SpawnBucket("ultra-rare", 0.1F));

    public List<SpawnBucket> getBuckets() {
        return buckets;
    }
}
