// Stand-in for Minecraft 1.21.1's SlotAccess (net.minecraft.world.entity): read/write access to one stack, e.g. the cursor.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    ItemStack get();

    boolean set(ItemStack stack);
}
