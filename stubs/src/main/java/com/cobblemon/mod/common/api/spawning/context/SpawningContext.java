// Stand-in for Cobblemon's SpawningContext (com.cobblemon.mod.common.api.spawning.context): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.context;

import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.spawner.Spawner;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** A place where something could spawn, with the cause (spawner, bucket, entity) behind it. */
public abstract class SpawningContext {
    private final SpawnCause cause;
    private final ServerLevel world;
    private final BlockPos position;

    protected SpawningContext(SpawnCause cause, ServerLevel world, BlockPos position) {
        this.cause = cause;
        this.world = world;
        this.position = position;
    }

    public SpawnCause getCause() {
        return cause;
    }

    public Spawner getSpawner() {
        return cause.getSpawner();
    }

    public ServerLevel getWorld() {
        return world;
    }

    public BlockPos getPosition() {
        return position;
    }

    /** The spawn detail "context" name this context answers to, e.g. "grounded". */
    public abstract String getContextName();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getContextName() + " at " + position.getX() + "," + position.getY() + "," + position.getZ() + "]";
    }
}
