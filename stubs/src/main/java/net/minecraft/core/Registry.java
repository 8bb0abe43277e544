// Stand-in for Minecraft 1.21.1's Registry (net.minecraft.core): a real id <-> value map; only what this mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new LinkedHashMap<>();
    private final ResourceLocation defaultId;

    /** defaultId: the entry get(id) falls back to for an unknown id (air for items), or null. */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Adds an entry; an id or a value registered twice is refused. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        // Nothing is ever frozen, so registering works at any time, unlike Minecraft's frozen
        // built-in registries.
        if (registry.byId.containsKey(id) || registry.byValue.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration for " + id + " in " + registry.key.location());
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    /** Looking up the id from resolves to the entry of the id to from then on (NeoForge's registry alias). */
    public void addAlias(ResourceLocation from, ResourceLocation to) {
        aliases.put(from, to);
    }

    private ResourceLocation resolve(ResourceLocation id) {
        return byId.containsKey(id) ? id : aliases.getOrDefault(id, id);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public T get(ResourceLocation id) {
        T value = byId.get(resolve(id));
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byId.get(resolve(id)));
    }

    public ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null || defaultId == null ? id : defaultId;
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(resolve(id));
    }

    public Set<ResourceLocation> keySet() {
        // A live, modifiable view, unlike Minecraft's unmodifiable set.
        return byId.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byValue.keySet().iterator();
    }
}
