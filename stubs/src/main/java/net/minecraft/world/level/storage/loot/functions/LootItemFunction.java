// Stand-in for Minecraft 1.21.1's LootItemFunction (net.minecraft.world.level.storage.loot.functions): changes a dropped stack.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public interface LootItemFunction {
    ItemStack apply(ItemStack stack, RandomSource random);

    interface Builder {
        LootItemFunction build();
    }
}
