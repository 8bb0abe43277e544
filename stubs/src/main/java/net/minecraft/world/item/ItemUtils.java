// Stand-in for Minecraft 1.21.1's ItemUtils (net.minecraft.world.item): dropping a destroyed container item's contents.
package net.minecraft.world.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public final class ItemUtils {
    private ItemUtils() {
    }

    /** Each stack drops as a new item entity where the destroyed one was. */
    public static void onContainerDestroyed(ItemEntity container, Iterable<ItemStack> contents) {
        Level level = container.level();
        // Vanilla does this only on the server side; here it always spawns the drops.
        for (ItemStack stack : contents) {
            level.addFreshEntity(new ItemEntity(level, container.getX(), container.getY(), container.getZ(), stack));
        }
    }
}
