// Stand-in for Architectury's RegistrySupplier (dev.architectury.registry.registries): a registry entry's id, known at
// once, and its value once the host has registered it.
package dev.architectury.registry.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class RegistrySupplier<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    RegistrySupplier(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Registry entry " + id + " is not registered yet");
        }
        return value;
    }

    T create() {
        value = factory.get();
        return value;
    }
}
