// Stand-in for Cobblemon's AreaSpawningContext (com.cobblemon.mod.common.api.spawning.context): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.context;

import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.context.calculators.AreaSpawningContextCalculator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** A spawn point found in a prospected world slice by one of the context calculators. */
public class AreaSpawningContext extends SpawningContext {
    private final AreaSpawningContextCalculator calculator;

    public AreaSpawningContext(SpawnCause cause, ServerLevel world, BlockPos position, AreaSpawningContextCalculator calculator) {
        super(cause, world, position);
        this.calculator = calculator;
    }

    @Override
    public String getContextName() {
        return calculator.getName();
    }
}
