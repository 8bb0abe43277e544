// Stand-in for Minecraft 1.21.1's Container (net.minecraft.world): a fixed number of item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Takes up to count from the slot and returns what was taken. */
    ItemStack removeItem(int slot, int count);

    void setChanged();

    void clearContent();

    default int getMaxStackSize() {
        return 99;
    }
}
