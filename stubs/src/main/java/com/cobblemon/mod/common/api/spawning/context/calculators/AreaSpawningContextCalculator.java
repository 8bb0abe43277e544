// Stand-in for Cobblemon's area spawning context calculators (com.cobblemon.mod.common.api.spawning.context.calculators): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.context.calculators;

import com.cobblemon.mod.common.api.spawning.WorldSlice;

/** Decides whether a block of a slice is a spawn point of one context kind. */
public class AreaSpawningContextCalculator {
    /** "grounded": an air block with air above it, standing on a non-air block. */
    public static final AreaSpawningContextCalculator GROUNDED = new AreaSpawningContextCalculator("grounded");

    private final String name;

    private AreaSpawningContextCalculator(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean fits(WorldSlice slice, int x, int y, int z) {
        return !slice.getBlockState(x, y - 1, z).isAir()
                && slice.getBlockState(x, y, z).isAir()
                && slice.getBlockState(x, y + 1, z).isAir();
    }
}
