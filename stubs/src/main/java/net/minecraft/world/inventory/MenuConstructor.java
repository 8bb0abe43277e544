// Stand-in for Minecraft 1.21.1's MenuConstructor (net.minecraft.world.inventory): makes the server side of a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
    AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player);
}
