// Stand-in for Brigadier's CommandSyntaxException (com.mojang.brigadier.exceptions): a command error with its message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(Message message) {
        super(null, null, false, false);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message.getString();
    }
}
