// Stand-in for Minecraft 1.21.1's BlockStateArgument (net.minecraft.commands.arguments.blocks): a block id from the
// block registry, giving that block's default state.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockStateArgument implements ArgumentType<BlockInput> {
    private BlockStateArgument() {
    }

    public static BlockStateArgument block(CommandBuildContext context) {
        return new BlockStateArgument();
    }

    public static BlockInput getBlock(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, BlockInput.class);
    }

    @Override
    public BlockInput parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.readWhile(c -> c != ' ');
        ResourceLocation id = ResourceLocation.tryParse(text);
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
        if (block == null) {
            throw StringReader.error("Unknown block type '" + text + "'");
        }
        // Always the default state: unlike Minecraft, this stub parses no [property=value] list or
        // NBT after the block id.
        return new BlockInput(block.defaultBlockState());
    }
}
