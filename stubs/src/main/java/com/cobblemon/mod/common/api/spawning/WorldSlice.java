// Stand-in for Cobblemon's WorldSlice (com.cobblemon.mod.common.api.spawning): only what this mod calls.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.spawning.spawner.SpawningArea;

import net.minecraft.world.level.block.state.BlockState;

/** The block states of a prospected area, one block deeper and one higher than the area itself. */
public class WorldSlice {
    private final SpawningArea area;
    private final BlockState[] states;

    public WorldSlice(SpawningArea area, BlockState[] states) {
        this.area = area;
        this.states = states;
    }

    public SpawningArea getArea() {
        return area;
    }

    /** Absolute coordinates; y may go from baseY - 1 to baseY + height. */
    public BlockState getBlockState(int x, int y, int z) {
        int dx = x - area.getBaseX();
        int dy = y - area.getBaseY() + 1;
        int dz = z - area.getBaseZ();
        return states[(dx * (area.getHeight() + 2) + dy) * area.getWidth() + dz];
    }
}
