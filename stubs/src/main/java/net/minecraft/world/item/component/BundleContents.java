// Stand-in for Minecraft 1.21.1's BundleContents (net.minecraft.world.item.component): the stacks inside a bundle.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;
import org.apache.commons.lang3.math.Fraction;

public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());

    private final List<ItemStack> items;

    /**
     * Nested bundles and occupied beehives count as plain stacks here, unlike Minecraft.
     */
    public BundleContents(List<ItemStack> items) {
        this.items = items.stream().map(ItemStack::copy).toList();
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Iterable<ItemStack> itemsCopy() {
        return itemCopyStream().toList();
    }

    public Stream<ItemStack> itemCopyStream() {
        return items.stream().map(ItemStack::copy);
    }

    /** Share of the bundle the contents fill: each stack counts as count / its max stack size. */
    public Fraction weight() {
        Fraction total = Fraction.ZERO;
        for (ItemStack stack : items) {
            total = total.add(Fraction.getFraction(stack.getCount(), stack.getMaxStackSize()));
        }
        return total;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BundleContents other && ItemStack.listMatches(items, other.items);
    }

    @Override
    public int hashCode() {
        return items.size();
    }
}
