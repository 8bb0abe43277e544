// Stand-in for Minecraft 1.21.1's Block (net.minecraft.world.level.block): a block type with one default state.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState = new BlockState(this);

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
