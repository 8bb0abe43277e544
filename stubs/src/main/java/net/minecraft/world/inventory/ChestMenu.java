// Stand-in for Minecraft 1.21.1's ChestMenu (net.minecraft.world.inventory): rows of container slots followed by the
// player's 27 main slots and 9 hotbar slots. Abstract here: the mod's only chest menu extends it and gives its own
// shift-click and validity.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public abstract class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        // Unlike vanilla, there is no container size check and no startOpen call.
        this.container = container;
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
}
