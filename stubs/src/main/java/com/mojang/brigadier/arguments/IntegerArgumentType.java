// Stand-in for Brigadier's IntegerArgumentType (com.mojang.brigadier.arguments): an int argument with a lower bound,
// used by the host's /give and /pokegive.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;

    private IntegerArgumentType(int minimum) {
        this.minimum = minimum;
    }

    public static IntegerArgumentType integer(int min) {
        return new IntegerArgumentType(min);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int value = reader.readInt();
        if (value < minimum) {
            // Brigadier moves the cursor back to where the number began before throwing; this stub
            // leaves it past the number.
            throw StringReader.error("Integer must not be less than " + minimum + ", found " + value);
        }
        return value;
    }
}
