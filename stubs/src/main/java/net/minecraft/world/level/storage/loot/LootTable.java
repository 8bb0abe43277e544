// Stand-in for Minecraft 1.21.1's LootTable (net.minecraft.world.level.storage.loot): pools rolled together.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<LootPool> pools;

    private LootTable(List<LootPool> pools) {
        this.pools = List.copyOf(pools);
    }

    public static Builder lootTable() {
        return new Builder();
    }

    /** Stand-in form of getRandomItems(LootParams): every pool rolled with the given random source. */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> items = new ArrayList<>();
        // Stacks are added as rolled; vanilla also runs table-level functions and splits stacks
        // larger than their max stack size.
        pools.forEach(pool -> pool.addRandomItems(items::add, random));
        return items;
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public LootTable build() {
            return new LootTable(pools);
        }
    }
}
