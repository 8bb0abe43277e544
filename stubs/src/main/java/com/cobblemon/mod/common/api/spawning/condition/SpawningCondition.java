// Stand-in for Cobblemon's SpawningCondition (com.cobblemon.mod.common.api.spawning.condition): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.condition;

import com.cobblemon.mod.common.api.spawning.context.SpawningContext;

import java.util.ArrayList;
import java.util.List;

/** A spawn's `condition` or `anticondition` object; the stand-in checks only its appendages. */
public class SpawningCondition<T extends SpawningContext> {
    private final List<AppendageCondition> appendages = new ArrayList<>();

    public List<AppendageCondition> getAppendages() {
        return appendages;
    }

    public boolean fits(SpawningContext ctx) {
        return appendages.stream().allMatch(appendage -> appendage.fits(ctx));
    }
}
