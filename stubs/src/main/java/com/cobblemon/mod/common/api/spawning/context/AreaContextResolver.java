// Stand-in for Cobblemon's area context resolver (com.cobblemon.mod.common.api.spawning.context): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.context;

import com.cobblemon.mod.common.api.spawning.WorldSlice;
import com.cobblemon.mod.common.api.spawning.context.calculators.AreaSpawningContextCalculator;
import com.cobblemon.mod.common.api.spawning.spawner.Spawner;
import com.cobblemon.mod.common.api.spawning.spawner.SpawningArea;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/** Turns every block of a slice that a calculator accepts into an AreaSpawningContext. */
public class AreaContextResolver {
    public List<AreaSpawningContext> resolve(Spawner spawner, List<AreaSpawningContextCalculator> calculators, WorldSlice slice) {
        SpawningArea area = slice.getArea();
        List<AreaSpawningContext> contexts = new ArrayList<>();
        for (int x = area.getBaseX(); x < area.getBaseX() + area.getLength(); x++) {
            for (int z = area.getBaseZ(); z < area.getBaseZ() + area.getWidth(); z++) {
                for (int y = area.getBaseY(); y < area.getBaseY() + area.getHeight(); y++) {
                    for (AreaSpawningContextCalculator calculator : calculators) {
                        if (calculator.fits(slice, x, y, z)) {
                            contexts.add(new AreaSpawningContext(area.getCause(), area.getWorld(), new BlockPos(x, y, z), calculator));
                        }
                    }
                }
            }
        }
        return contexts;
    }
}
