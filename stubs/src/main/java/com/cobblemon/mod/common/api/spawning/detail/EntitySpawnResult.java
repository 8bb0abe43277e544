// Stand-in for Cobblemon's EntitySpawnResult (com.cobblemon.mod.common.api.spawning.detail): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.detail;

import java.util.List;

import net.minecraft.world.entity.Entity;

/** The entities a spawn action put in the world. */
public class EntitySpawnResult {
    private final List<Entity> entities;

    public EntitySpawnResult(List<Entity> entities) {
        this.entities = entities;
    }
}
