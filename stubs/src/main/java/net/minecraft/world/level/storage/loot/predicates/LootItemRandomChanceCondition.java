// Stand-in for Minecraft 1.21.1's LootItemRandomChanceCondition (net.minecraft.world.level.storage.loot.predicates).
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

public record LootItemRandomChanceCondition(float probability) implements LootItemCondition {
    public static LootItemCondition.Builder randomChance(float probability) {
        return () -> new LootItemRandomChanceCondition(probability);
    }

    @Override
    public boolean test(RandomSource random) {
        return random.nextFloat() < probability;
    }
}
