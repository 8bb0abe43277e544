// Stand-in for Minecraft 1.21.1's BlockPosArgument (net.minecraft.commands.arguments.coordinates): three block
// coordinates, each a whole number or "~" / "~n" relative to the source's position.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    record Coordinates(int[] values, boolean[] relative) {
        int resolve(int axis, int base) {
            return relative[axis] ? base + values[axis] : values[axis];
        }
    }

    private BlockPosArgument() {
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    /** Resolves against the source player's block position (the origin for the console); throws outside the world. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        Coordinates coordinates = context.getArgument(name, Coordinates.class);
        CommandSourceStack source = context.getSource();
        // The base is the player's block position, or the origin without a player, where Minecraft
        // uses the source's own position.
        BlockPos base = source.getPlayer() != null ? source.getPlayer().blockPosition() : new BlockPos(0, 0, 0);
        BlockPos pos = new BlockPos(coordinates.resolve(0, base.getX()), coordinates.resolve(1, base.getY()),
                coordinates.resolve(2, base.getZ()));
        // Only world bounds are checked; Minecraft also rejects a position whose chunk is not
        // loaded.
        if (!source.getLevel().isInWorldBounds(pos)) {
            throw StringReader.error("This position is out of the world");
        }
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int[] values = new int[3];
        boolean[] relative = new boolean[3];
        for (int axis = 0; axis < 3; axis++) {
            if (axis > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    throw StringReader.error("Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            // Only ~ is recognised; Minecraft's ^ local coordinates are not parsed.
            relative[axis] = reader.canRead() && reader.peek() == '~';
            if (relative[axis]) {
                reader.skip();
            }
            if (!relative[axis] || reader.canRead() && reader.peek() != ' ') {
                values[axis] = reader.readInt();
            }
        }
        return new Coordinates(values, relative);
    }
}
