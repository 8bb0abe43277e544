// Stand-in for Minecraft 1.21.1's Commands (net.minecraft.commands): the server's command dispatcher, whose tree is
// built through Architectury's CommandRegistrationEvent when the server creates it; running a command line as a
// source (a syntax error goes back to the source in red); the literal/argument helpers.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import net.minecraft.network.chat.Component;

public class Commands {
    /** Which server kind a command set is built for; the host is the integrated (single-player) server. */
    public enum CommandSelection {
        INTEGRATED
    }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // The dispatcher holds only what this event registers; Minecraft's own constructor also
        // adds every vanilla command.
        CommandRegistrationEvent.EVENT.invoker().register(dispatcher, new CommandBuildContext(), CommandSelection.INTEGRATED);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs "/command ..." (slash optional); returns the command's result, 0 after a syntax error. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }
}
