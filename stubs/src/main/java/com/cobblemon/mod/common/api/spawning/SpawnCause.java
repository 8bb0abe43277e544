// Stand-in for Cobblemon's SpawnCause (com.cobblemon.mod.common.api.spawning): only what this mod calls.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.spawning.spawner.Spawner;

import net.minecraft.world.entity.Entity;

/** Why a spawn happens: which spawner, which bucket it rolled, and the entity (player) behind it. */
public class SpawnCause {
    private final Spawner spawner;
    private final SpawnBucket bucket;
    private final Entity entity;

    public SpawnCause(Spawner spawner, SpawnBucket bucket, Entity entity) {
        this.spawner = spawner;
        this.bucket = bucket;
        this.entity = entity;
    }

    public Spawner getSpawner() {
        return spawner;
    }

    public SpawnBucket getBucket() {
        return bucket;
    }

    public Entity getEntity() {
        return entity;
    }
}
