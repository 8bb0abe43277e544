// Stand-in for Minecraft 1.21.1's ClickType (net.minecraft.world.inventory): the kind of a menu click.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}
