// Stand-in for Minecraft 1.21.1's Inventory (net.minecraft.world.entity.player): 36 main slots (0-8 the hotbar),
// 4 armour slots (36-39) and the offhand (40), as container slots 0-40.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> items = filled(36);
    public final List<ItemStack> armor = filled(4);
    public final List<ItemStack> offhand = filled(1);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> filled(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
        return Arrays.asList(stacks);
    }

    private List<ItemStack> part(int slot) {
        return slot < 36 ? items : slot < 40 ? armor : offhand;
    }

    private int offset(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override
    public int getContainerSize() {
        return 41;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < 41 ? part(slot).get(offset(slot)) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        part(slot).set(offset(slot), stack);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        return getItem(slot).split(count);
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** Moves as much of the stack as fits onto matching stacks, then into free slots; true if any moved. */
    public boolean add(ItemStack stack) {
        // Merges only into main slots in index order; Minecraft tries the selected slot and the
        // offhand first.
        int before = stack.getCount();
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), Math.min(getMaxStackSize(), slot.getMaxStackSize()) - slot.getCount());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        while (!stack.isEmpty() && getFreeSlot() >= 0) {
            items.set(getFreeSlot(), stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
        }
        return stack.getCount() < before;
    }

    /** Puts the stack in the inventory; whatever does not fit drops at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) {
            player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack.split(stack.getCount())));
        }
    }

    /**
     * Does nothing here; Minecraft's Inventory counts each change.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public void clearContent() {
        items.replaceAll(s -> ItemStack.EMPTY);
        armor.replaceAll(s -> ItemStack.EMPTY);
        offhand.replaceAll(s -> ItemStack.EMPTY);
    }
}
