// Stand-in for Minecraft 1.21.1's CreativeModeTab (net.minecraft.world.item): title, icon and the items a tab lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/**
 * A tab made by its Builder, whose generator fills a list on request.
 */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;

    private CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    public static Builder builder(Row row, int column) {
        // Row and column are ignored here; vanilla keeps them to place the tab.
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    /** Runs the tab's generator and returns the stacks it lists. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        // Reruns the generator on every call; vanilla builds the contents once and caches them.
        displayItemsGenerator.accept(new ItemDisplayParameters(false), items::add);
        return items;
    }

    public enum Row {
        TOP,
        BOTTOM
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        public Builder title(Component displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder icon(Supplier<ItemStack> iconGenerator) {
            this.iconGenerator = iconGenerator;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
