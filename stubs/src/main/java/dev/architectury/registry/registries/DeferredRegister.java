// Stand-in for Architectury's DeferredRegister (dev.architectury.registry.registries): entries collected by a mod;
// register() hands them to the loader, and the host's registration step (registerAll) creates each value and puts
// it into the stand-in registry, as NeoForge's registry event does after the mods are constructed.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> SUBMITTED = new ArrayList<>();

    private final String modId;
    private final ResourceKey<Registry<T>> key;
    private final List<RegistrySupplier<? extends T>> entries = new ArrayList<>();
    private int registered;

    private DeferredRegister(String modId, ResourceKey<Registry<T>> key) {
        this.modId = modId;
        this.key = key;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<Registry<T>> key) {
        return new DeferredRegister<>(modId, key);
    }

    public <R extends T> RegistrySupplier<R> register(String id, Supplier<? extends R> supplier) {
        RegistrySupplier<R> entry = new RegistrySupplier<>(ResourceLocation.fromNamespaceAndPath(modId, id), supplier);
        entries.add(entry);
        return entry;
    }

    public void register() {
        SUBMITTED.add(this);
    }

    /** The host's registration step: every submitted register's new entries go into their registries. */
    @SuppressWarnings("unchecked")
    public static void registerAll() {
        for (DeferredRegister<?> deferred : SUBMITTED) {
            Registry<Object> registry = (Registry<Object>) BuiltInRegistries.REGISTRY.get(deferred.key.location());
            for (; deferred.registered < deferred.entries.size(); deferred.registered++) {
                RegistrySupplier<?> entry = deferred.entries.get(deferred.registered);
                Registry.register(registry, entry.getId(), entry.create());
            }
        }
    }
}
