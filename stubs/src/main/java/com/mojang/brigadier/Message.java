// Stand-in for Brigadier's Message (com.mojang.brigadier): the text of a command error or feedback.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
