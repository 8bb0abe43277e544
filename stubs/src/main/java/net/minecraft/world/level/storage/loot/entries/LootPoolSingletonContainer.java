// Stand-in for Minecraft 1.21.1's LootPoolSingletonContainer (net.minecraft.world.level.storage.loot.entries): a weighted
// pool entry that makes one stack, then runs its functions on it.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public abstract class LootPoolSingletonContainer {
    private final int weight;
    private final List<LootItemFunction> functions;

    protected LootPoolSingletonContainer(int weight, List<LootItemFunction> functions) {
        this.weight = weight;
        this.functions = List.copyOf(functions);
    }

    /**
     * Plain weight; vanilla adds quality times luck and floors the result at zero.
     */
    public int getWeight() {
        return weight;
    }

    protected abstract ItemStack createStack();

    /**
     * Vanilla tests the entry's conditions before making a stack; this stub has none, and its
     * functions see only the random source.
     */
    public ItemStack createItemStack(RandomSource random) {
        ItemStack stack = createStack();
        for (LootItemFunction function : functions) {
            stack = function.apply(stack, random);
        }
        return stack;
    }

    public abstract static class Builder<T extends Builder<T>> {
        protected int weight = 1;
        protected final List<LootItemFunction> functions = new ArrayList<>();

        protected abstract T getThis();

        public T setWeight(int weight) {
            this.weight = weight;
            return getThis();
        }

        public T apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return getThis();
        }

        public abstract LootPoolSingletonContainer build();
    }
}
