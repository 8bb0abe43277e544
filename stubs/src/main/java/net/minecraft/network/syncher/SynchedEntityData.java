// Stand-in for Minecraft 1.21.1's SynchedEntityData (net.minecraft.network.syncher): an entity's synced fields and values.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public final class SynchedEntityData {
    private static int nextId;
    private final Map<EntityDataAccessor<?>, Object> values;

    private SynchedEntityData(Map<EntityDataAccessor<?>, Object> values) {
        this.values = values;
    }

    /**
     * Ignores owner: ids come from one global counter, unlike Minecraft, which numbers them per
     * entity class hierarchy.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor)) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id());
        }
        return (T) values.get(accessor);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        get(accessor);
        values.put(accessor, value);
    }

    public static class Builder {
        private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            values.put(accessor, value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values);
        }
    }
}
