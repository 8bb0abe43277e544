// Stand-in for Minecraft 1.21.1's ChestMenu (net.minecraft.world.inventory): rows of container slots followed by the
// player's 27 main slots and 9 hotbar slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        this.containerRows = rows;
        for (int i = 0; i < rows * 9; i++) {
            addSlot(new Slot(container, i));
        }
        for (int i = 9; i < 36; i++) {
            addSlot(new Slot(playerInventory, i));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(playerInventory, i));
        }
    }

    public Container getContainer() {
        return container;
    }

    /** Shift-click: chest slots move to the player's inventory, the player's slots into the chest. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int chestSlots = containerRows * 9;
        boolean moved = index < chestSlots
                ? moveItemStackTo(stack, chestSlots, slots.size(), true)
                : moveItemStackTo(stack, 0, chestSlots, false);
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
