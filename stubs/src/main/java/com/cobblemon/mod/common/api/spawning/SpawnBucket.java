// Stand-in for Cobblemon's SpawnBucket (com.cobblemon.mod.common.api.spawning): only what this mod calls.
package com.cobblemon.mod.common.api.spawning;

/** A rarity bucket ("common", "ultra-rare", ...) with its chance weight; spawn details name their bucket. */
public class SpawnBucket {
    public String name;
    public float weight;

    public SpawnBucket(String name, float weight) {
        this.name = name;
        this.weight = weight;
    }
}
