// Stand-in for Minecraft 1.21.1's LootItem (net.minecraft.world.level.storage.loot.entries): a pool entry for one item.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootItem extends LootPoolSingletonContainer {
    private final Item item;

    private LootItem(Item item, int weight, List<LootItemFunction> functions) {
        super(weight, functions);
        this.item = item;
    }

    public static LootPoolSingletonContainer.Builder<?> lootTableItem(ItemLike item) {
        return new ItemBuilder(item.asItem());
    }

    @Override
    protected ItemStack createStack() {
        return new ItemStack(item);
    }

    /**
     * Offers only weight and functions; vanilla's entry builders also take a quality and
     * conditions for each entry.
     */
    private static final class ItemBuilder extends LootPoolSingletonContainer.Builder<ItemBuilder> {
        private final Item item;

        private ItemBuilder(Item item) {
            this.item = item;
        }

        @Override
        protected ItemBuilder getThis() {
            return this;
        }

        @Override
        public LootItem build() {
            return new LootItem(item, weight, functions);
        }
    }
}
