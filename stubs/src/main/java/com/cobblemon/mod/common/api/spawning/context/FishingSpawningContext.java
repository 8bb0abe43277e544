// Stand-in for Cobblemon's FishingSpawningContext (com.cobblemon.mod.common.api.spawning.context): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.context;

import com.cobblemon.mod.common.api.spawning.SpawnCause;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** A spawn from a fishing bobber; its cause entity is the player who fished. */
public class FishingSpawningContext extends SpawningContext {
    public FishingSpawningContext(SpawnCause cause, ServerLevel world, BlockPos position) {
        super(cause, world, position);
    }

    @Override
    public String getContextName() {
        return "fishing";
    }
}
