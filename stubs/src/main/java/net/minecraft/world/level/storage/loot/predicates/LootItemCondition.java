// Stand-in for Minecraft 1.21.1's LootItemCondition (net.minecraft.world.level.storage.loot.predicates): a loot pool condition.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

public interface LootItemCondition {
    boolean test(RandomSource random);

    interface Builder {
        LootItemCondition build();
    }
}
