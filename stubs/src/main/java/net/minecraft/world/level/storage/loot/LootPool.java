// Stand-in for Minecraft 1.21.1's LootPool (net.minecraft.world.level.storage.loot): if its conditions pass, rolls
// weighted entries a number of times.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final NumberProvider rolls;
    private final List<LootItemCondition> conditions;
    private final List<LootPoolSingletonContainer> entries;

    private LootPool(Builder builder) {
        this.rolls = builder.rolls;
        this.conditions = List.copyOf(builder.conditions);
        this.entries = builder.entries.stream().map(LootPoolSingletonContainer.Builder::build).toList();
    }

    public static Builder lootPool() {
        return new Builder();
    }

    /**
     * Unlike vanilla, there are no bonus rolls scaled by luck, no quality changing entry weights,
     * and no pool-level functions. Conditions see only the random source, not a loot context.
     */
    public void addRandomItems(Consumer<ItemStack> output, RandomSource random) {
        if (!conditions.stream().allMatch(c -> c.test(random))) {
            return;
        }
        int totalWeight = entries.stream().mapToInt(LootPoolSingletonContainer::getWeight).sum();
        for (int roll = rolls.getInt(random); roll > 0 && totalWeight > 0; roll--) {
            int pick = random.nextInt(totalWeight);
            for (LootPoolSingletonContainer entry : entries) {
                pick -= entry.getWeight();
                if (pick < 0) {
                    output.accept(entry.createItemStack(random));
                    break;
                }
            }
        }
    }

    public static class Builder {
        private NumberProvider rolls = ConstantValue.exactly(1);
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootPoolSingletonContainer.Builder<?>> entries = new ArrayList<>();

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public Builder add(LootPoolSingletonContainer.Builder<?> entry) {
            entries.add(entry);
            return this;
        }

        public LootPool build() {
            return new LootPool(this);
        }
    }
}
