// Stand-in for Brigadier's LiteralMessage (com.mojang.brigadier): a plain-text Message for the dispatcher's own errors.
package com.mojang.brigadier;

public record LiteralMessage(String text) implements Message {
    @Override
    public String getString() {
        return text;
    }
}
