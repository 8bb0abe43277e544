// Stand-in for Minecraft 1.21.1's ItemCooldowns (net.minecraft.world.item): per-item use cooldowns counted in player ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike vanilla, there is no isOnCooldown query; entries only expire.
 */
public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public void addCooldown(Item item, int ticks) {
        endTicks.put(item, tickCount + ticks);
    }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
