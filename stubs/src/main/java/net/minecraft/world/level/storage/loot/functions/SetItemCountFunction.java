// Stand-in for Minecraft 1.21.1's SetItemCountFunction (net.minecraft.world.level.storage.loot.functions).
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record SetItemCountFunction(NumberProvider value) implements LootItemFunction {
    public static LootItemFunction.Builder setCount(NumberProvider value) {
        return () -> new SetItemCountFunction(value);
    }

    @Override
    public ItemStack apply(ItemStack stack, RandomSource random) {
        // Capped at the max stack size here; vanilla leaves the count uncapped.
        stack.setCount(Math.min(value.getInt(random), stack.getMaxStackSize()));
        return stack;
    }
}
