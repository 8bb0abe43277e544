// Stand-in for Minecraft 1.21.1's AbstractContainerMenu (net.minecraft.world.inventory): slots, the cursor stack, and
// click handling (item click overrides such as bundles first, then plain pick up / place / swap, and shift-click moves).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Holds the slot list and the cursor stack, and handles just pickup clicks, which first go to the
 * carried and slot items' override hooks, and shift-clicks.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** On close the cursor stack goes back to the player's inventory. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** button 0 is a left click, 1 a right click; slot ids outside the menu (e.g. -999) are ignored. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Vanilla drops the carried stack when a pickup click lands at -999; here that click does
        // nothing.
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        // Only QUICK_MOVE and PICKUP are handled; SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL
        // do nothing here, unlike vanilla.
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) {
                return;
            }
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) {
            ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
            ItemStack slotStack = slot.getItem();
            if (carried.overrideStackedOnOther(slot, action, player)
                    || slotStack.overrideOtherStackedOnMe(carried, slot, action, player, carriedAccess())) {
                return;
            }
            pickup(slot, slotStack, action, player);
        }
    }

    private void pickup(Slot slot, ItemStack slotStack, ClickAction action, Player player) {
        boolean all = action == ClickAction.PRIMARY;
        if (slotStack.isEmpty()) {
            if (!carried.isEmpty()) {
                setCarried(slot.safeInsert(carried, all ? carried.getCount() : 1));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                setCarried(slot.remove(all ? slotStack.getCount() : (slotStack.getCount() + 1) / 2));
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(slotStack, carried)) {
                    setCarried(slot.safeInsert(carried, all ? carried.getCount() : 1));
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack previous = slotStack;
                    slot.setByPlayer(carried);
                    setCarried(previous);
                }
            }
        }
    }

    private SlotAccess carriedAccess() {
        return new SlotAccess() {
            @Override
            public ItemStack get() {
                return carried;
            }

            @Override
            public boolean set(ItemStack stack) {
                carried = stack;
                return true;
            }
        };
    }

    /** Merges the stack into slots [start, end), first onto matching stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack inSlot = slot.getItem();
                boolean target = pass == 0
                        ? !inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, stack)
                        : inSlot.isEmpty() && slot.mayPlace(stack);
                if (target) {
                    int before = stack.getCount();
                    slot.safeInsert(stack);
                    moved |= stack.getCount() != before;
                }
            }
        }
        return moved;
    }
}
