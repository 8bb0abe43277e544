// Stand-in for Brigadier's StringReader (com.mojang.brigadier): a cursor over the command line for the argument parsers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.IntPredicate;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    /** Reads the longest run of characters that pass the test (possibly empty). */
    public String readWhile(IntPredicate allowed) {
        int start = cursor;
        while (canRead() && allowed.test(peek())) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    public String readUnquotedString() {
        return readWhile(c -> c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+');
    }

    public int readInt() throws CommandSyntaxException {
        // Brigadier also takes '.' into the digits and moves the cursor back on a bad number; this
        // stub does neither.
        String number = readWhile(c -> c >= '0' && c <= '9' || c == '-');
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw error(number.isEmpty() ? "Expected integer" : "Invalid integer '" + number + "'");
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        // Brigadier also accepts quoted text here and moves the cursor back on a bad value; this
        // stub does neither.
        String value = readUnquotedString();
        return switch (value) {
            case "true" -> true;
            case "false" -> false;
            default -> throw error(value.isEmpty() ? "Expected bool"
                    : "Invalid bool, expected true or false but found '" + value + "'");
        };
    }

    public static CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).create();
    }
}
