// Stand-in for Minecraft 1.21.1's Slot (net.minecraft.world.inventory): one container slot as a menu shows it.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * One container index seen through a menu: reads and writes go straight to the container, and
 * mayPlace and mayPickup allow everything, as vanilla's base Slot does.
 */
public class Slot {
    public final Container container;
    private final int slot;
    public int index;

    public Slot(Container container, int slot) {
        this.container = container;
        this.slot = slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void setChanged() {
        container.setChanged();
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean allowModification(Player player) {
        return mayPickup(player) && mayPlace(getItem());
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(container.getMaxStackSize(), stack.getMaxStackSize());
    }

    /** Puts as much of the stack in as fits and returns the rest (the same stack, shrunk). */
    public ItemStack safeInsert(ItemStack stack) {
        return safeInsert(stack, stack.getCount());
    }

    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack)) {
            return stack;
        }
        ItemStack current = getItem();
        int moved = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack) - current.getCount());
        if (moved <= 0) {
            return stack;
        }
        if (current.isEmpty()) {
            set(stack.split(moved));
        } else if (ItemStack.isSameItemSameComponents(current, stack)) {
            stack.shrink(moved);
            current.grow(moved);
            set(current);
        }
        return stack;
    }
}
