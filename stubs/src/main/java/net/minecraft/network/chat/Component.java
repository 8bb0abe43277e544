// Stand-in for Minecraft 1.21.1's Component (net.minecraft.network.chat): only what this mod calls.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    /** The plain text, translations looked up in the en_us lang files with their arguments placed. */
    @Override
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static Component nullToEmpty(String text) {
        return text == null ? empty() : literal(text);
    }
}
