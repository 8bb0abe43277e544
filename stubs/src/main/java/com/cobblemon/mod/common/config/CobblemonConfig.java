// Stand-in for Cobblemon's CobblemonConfig (com.cobblemon.mod.common.config): only what this mod calls.
package com.cobblemon.mod.common.config;

/** The world slice size a spawner prospects around a player (default values; no config file is read). */
public class CobblemonConfig {
    private final int worldSliceDiameter = 8;
    private final int worldSliceHeight = 16;

    public int getWorldSliceDiameter() {
        return worldSliceDiameter;
    }

    public int getWorldSliceHeight() {
        return worldSliceHeight;
    }
}
