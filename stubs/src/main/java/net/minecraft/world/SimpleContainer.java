// Stand-in for Minecraft 1.21.1's SimpleContainer (net.minecraft.world): a container backed by a list of stacks.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = getItem(slot).split(count);
        if (!taken.isEmpty()) {
            setChanged();
        }
        return taken;
    }

    /**
     * Does nothing here; Minecraft's SimpleContainer tells each added listener of the change.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public void clearContent() {
        Collections.fill(items, ItemStack.EMPTY);
        setChanged();
    }
}
