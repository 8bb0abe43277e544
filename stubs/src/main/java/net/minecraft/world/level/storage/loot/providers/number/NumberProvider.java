// Stand-in for Minecraft 1.21.1's NumberProvider (net.minecraft.world.level.storage.loot.providers.number): a loot number.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

public interface NumberProvider {
    float getFloat(RandomSource random);

    default int getInt(RandomSource random) {
        return Math.round(getFloat(random));
    }
}
