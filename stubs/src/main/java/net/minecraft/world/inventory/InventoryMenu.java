// Stand-in for Minecraft 1.21.1's InventoryMenu (net.minecraft.world.inventory): the player's own inventory screen,
// with vanilla's slot numbers for the parts kept here: armour 5-8, main 9-35, hotbar 36-44, offhand 45
// (0-4, the crafting grid, are plain slots of a small scratch container).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        SimpleContainer crafting = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) {
            addSlot(new Slot(crafting, i));
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, 39 - i));
        }
        for (int i = 9; i < 36; i++) {
            addSlot(new Slot(inventory, i));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(inventory, i));
        }
        addSlot(new Slot(inventory, 40));
    }

    /** Shift-click moves between the main inventory and the hotbar. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        // Slots 0-8 and 45 return EMPTY in this stub; vanilla also shift-clicks the armour,
        // offhand and crafting slots.
        if (!slot.hasItem() || index < 9 || index > 44) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < 36 ? moveItemStackTo(stack, 36, 45, false) : moveItemStackTo(stack, 9, 36, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
