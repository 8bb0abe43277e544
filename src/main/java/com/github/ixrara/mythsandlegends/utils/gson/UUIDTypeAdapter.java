package com.github.ixrara.mythsandlegends.utils.gson;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.UUID;

/**
 * Stores a UUID as a JSON string in the dashed form toString gives; read accepts what write
 * produces.
 */
public class UUIDTypeAdapter extends TypeAdapter<UUID> {
    @Override
    public void write(JsonWriter out, UUID value) throws IOException {
        // The standard dashed form, which read parses back.
        out.value(value.toString());
    }

    @Override
    public UUID read(JsonReader in) throws IOException {
        // Text that is not a UUID is reported as JsonSyntaxException, which the readers of
        // cooldowns.json and the debts file catch and answer with an empty map.
        String text = in.nextString();
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            throw new JsonSyntaxException("Invalid UUID: " + text, e);
        }
    }
}
