// Stand-in for Minecraft 1.21.1's ResourceLocationArgument (net.minecraft.commands.arguments): a "namespace:path" id.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    private ResourceLocationArgument() {
    }

    public static ResourceLocationArgument id() {
        return new ResourceLocationArgument();
    }

    public static ResourceLocation getId(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        // Reads up to the next space, unlike Minecraft, which stops at the first character that is
        // not allowed in an id.
        String text = reader.readWhile(c -> c != ' ');
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null) {
            throw StringReader.error("Invalid ID: " + text);
        }
        return id;
    }
}
