// Stand-in for Minecraft 1.21.1's BlockState (net.minecraft.world.level.block.state): a block's state (no properties here).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /**
     * Only Blocks.AIR counts here; Minecraft also treats cave and void air as air.
     */
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
