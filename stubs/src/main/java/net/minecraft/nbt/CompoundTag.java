// Stand-in for Minecraft 1.21.1's CompoundTag (net.minecraft.nbt): named values; only the UUID entries this code uses.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public void putUUID(String key, UUID value) {
        tags.put(key, value);
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof UUID;
    }

    /** The stored UUID, or the all-zero UUID when there is none. */
    public UUID getUUID(String key) {
        return tags.get(key) instanceof UUID uuid ? uuid : new UUID(0, 0);
    }

    public void remove(String key) {
        tags.remove(key);
    }
}
