// Stand-in for Architectury's CommandRegistrationEvent (dev.architectury.event.events.common): fired when the server
// builds its command tree.
package dev.architectury.event.events.common;

import com.mojang.brigadier.CommandDispatcher;
import dev.architectury.event.Event;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public interface CommandRegistrationEvent {
    Event<CommandRegistrationEvent> EVENT = new Event<>(CommandRegistrationEvent.class);

    void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext registry,
                  Commands.CommandSelection selection);
}
