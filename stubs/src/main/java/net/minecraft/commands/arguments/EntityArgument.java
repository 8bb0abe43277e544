// Stand-in for Minecraft 1.21.1's EntityArgument (net.minecraft.commands.arguments): the player argument, a player
// name resolved among the server's online players when the command reads it.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NO_PLAYER_FOUND =
            new SimpleCommandExceptionType(Component.literal("No player was found"));

    private EntityArgument() {
    }

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(playerName);
        if (player == null) {
            throw NO_PLAYER_FOUND.create();
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only a bare name of letters, digits and underscores is read; unlike Minecraft, this stub
        // accepts no selectors such as @p and no UUIDs.
        String name = reader.readWhile(c -> Character.isLetterOrDigit(c) || c == '_');
        if (name.isEmpty()) {
            throw StringReader.error("Expected a player name");
        }
        return name;
    }
}
