/*
 * Converts a ResourceLocation to and from a single JSON string of the form namespace:path for
 * Gson.
 */
package com.github.ixrara.mythsandlegends.utils.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import net.minecraft.resources.ResourceLocation;

public class ResourceLocationTypeAdapter extends TypeAdapter<ResourceLocation> {
    @Override
    public void write(JsonWriter out, ResourceLocation value) throws IOException {
        out.value(value.getNamespace() + ":" + value.getPath());
    }

    @Override
    public ResourceLocation read(JsonReader in) throws IOException {
        // Splitting at the first colon only keeps later colons in the path, so "a:b:c" reads as
        // namespace a, path b:c; a string without a colon gives one part and parts[1] throws.
        String[] parts = in.nextString().split(":", 2);
        return ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]);
    }
}
