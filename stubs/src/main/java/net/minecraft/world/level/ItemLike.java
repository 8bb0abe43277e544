// Stand-in for Minecraft 1.21.1's ItemLike (net.minecraft.world.level): anything an ItemStack can be made from.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
