// Stand-in for Minecraft 1.21.1's ItemContainerContents (net.minecraft.world.item.component): a container item's slots.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    private final List<ItemStack> slots;

    private ItemContainerContents(List<ItemStack> slots) {
        this.slots = slots.stream().map(ItemStack::copy).toList();
    }

    /**
     * Keeps every slot it is given, empty ones at the end included; vanilla's fromItems drops the
     * empty slots after the last filled one.
     */
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        return new ItemContainerContents(items);
    }

    /** Copies of every slot, empty ones included. */
    public Stream<ItemStack> stream() {
        return slots.stream().map(ItemStack::copy);
    }

    public Iterable<ItemStack> nonEmptyItems() {
        return slots.stream().filter(s -> !s.isEmpty()).toList();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemContainerContents other && ItemStack.listMatches(slots, other.slots);
    }

    @Override
    public int hashCode() {
        return slots.size();
    }
}
