// Stand-in for Brigadier's SimpleCommandExceptionType (com.mojang.brigadier.exceptions): an error with a fixed message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        return new CommandSyntaxException(message);
    }
}
