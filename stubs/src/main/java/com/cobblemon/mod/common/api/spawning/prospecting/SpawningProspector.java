// Stand-in for Cobblemon's spawning prospector (com.cobblemon.mod.common.api.spawning.prospecting): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.prospecting;

import com.cobblemon.mod.common.api.spawning.WorldSlice;
import com.cobblemon.mod.common.api.spawning.spawner.Spawner;
import com.cobblemon.mod.common.api.spawning.spawner.SpawningArea;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Reads the block states of an area from its level into a WorldSlice. */
public class SpawningProspector {
    public WorldSlice prospect(Spawner spawner, SpawningArea area) {
        int layers = area.getHeight() + 2;
        BlockState[] states = new BlockState[area.getLength() * layers * area.getWidth()];
        int i = 0;
        for (int dx = 0; dx < area.getLength(); dx++) {
            for (int dy = 0; dy < layers; dy++) {
                for (int dz = 0; dz < area.getWidth(); dz++) {
                    BlockPos pos = new BlockPos(area.getBaseX() + dx, area.getBaseY() - 1 + dy, area.getBaseZ() + dz);
                    states[i++] = area.getWorld().getBlockState(pos);
                }
            }
        }
        return new WorldSlice(area, states);
    }
}
