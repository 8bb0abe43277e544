// Stand-in for Cobblemon's SpawningArea (com.cobblemon.mod.common.api.spawning.spawner): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.spawner;

import com.cobblemon.mod.common.api.spawning.SpawnCause;

import net.minecraft.server.level.ServerLevel;

/** A box of the world to prospect: base corner plus length (x), height (y) and width (z). */
public class SpawningArea {
    private final SpawnCause cause;
    private final ServerLevel world;
    private final int baseX, baseY, baseZ, length, height, width;

    public SpawningArea(SpawnCause cause, ServerLevel world, int baseX, int baseY, int baseZ, int length, int height, int width) {
        this.cause = cause;
        this.world = world;
        this.baseX = baseX;
        this.baseY = baseY;
        this.baseZ = baseZ;
        this.length = length;
        this.height = height;
        this.width = width;
    }

    public SpawnCause getCause() { return cause; }
    public ServerLevel getWorld() { return world; }
    public int getBaseX() { return baseX; }
    public int getBaseY() { return baseY; }
    public int getBaseZ() { return baseZ; }
    public int getLength() { return length; }
    public int getHeight() { return height; }
    public int getWidth() { return width; }

    @Override
    public String toString() {
        return "SpawningArea(baseX=" + baseX + ", baseY=" + baseY + ", baseZ=" + baseZ
                + ", length=" + length + ", height=" + height + ", width=" + width + ")";
    }
}
