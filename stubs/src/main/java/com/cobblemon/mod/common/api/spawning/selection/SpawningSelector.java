// Stand-in for Cobblemon's spawning selector (com.cobblemon.mod.common.api.spawning.selection): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.selection;

import com.cobblemon.mod.common.api.spawning.context.SpawningContext;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.spawner.Spawner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.Pair;

/** Picks, by weight, one (context, detail) pair among the spawner's details that can spawn in a context. */
public class SpawningSelector {
    public Pair<SpawningContext, SpawnDetail> select(Spawner spawner, List<? extends SpawningContext> contexts) {
        List<Pair<SpawningContext, SpawnDetail>> options = new ArrayList<>();
        double totalWeight = 0;
        for (SpawningContext ctx : contexts) {
            for (SpawnDetail detail : spawner.getSpawnPool()) {
                if (detail.isSatisfiedBy(ctx)) {
                    options.add(new Pair<>(ctx, detail));
                    totalWeight += detail.getWeight();
                }
            }
        }
        if (options.isEmpty()) {
            return null;
        }
        double roll = ThreadLocalRandom.current().nextDouble() * totalWeight;
        for (Pair<SpawningContext, SpawnDetail> option : options) {
            roll -= option.getSecond().getWeight();
            if (roll < 0) {
                return option;
            }
        }
        return options.getLast();
    }
}
