// Stand-in for Minecraft 1.21.1's BlockInput (net.minecraft.commands.arguments.blocks): a parsed block state that
// can be placed in a level.
package net.minecraft.commands.arguments.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockInput {
    private final BlockState state;

    public BlockInput(BlockState state) {
        this.state = state;
    }

    public BlockState getState() {
        return state;
    }

    public boolean place(ServerLevel level, BlockPos pos, int flags) {
        // Sets the state only; Minecraft also updates neighbour shapes and applies block entity
        // data.
        return level.setBlock(pos, state, flags);
    }
}
