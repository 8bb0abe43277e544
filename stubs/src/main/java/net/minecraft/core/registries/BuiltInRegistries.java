// Stand-in for Minecraft 1.21.1's BuiltInRegistries (net.minecraft.core.registries): the static registries this mod uses.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    /** The registry of registries, by registry key location (what DeferredRegister looks its target up in). */
    public static final Registry<Registry<?>> REGISTRY =
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);
    public static final Registry<Block> BLOCK = add(new Registry<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air")));
    public static final Registry<Item> ITEM = add(new Registry<>(Registries.ITEM, ResourceLocation.withDefaultNamespace("air")));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new Registry<>(Registries.CREATIVE_MODE_TAB, null));

    static {
        // Vanilla content registers itself on class load; load it with the registries.
        init(Blocks.class);
        init(Items.class);
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> add(Registry<T> registry) {
        Registry.register(REGISTRY, registry.key().location(), registry);
        return registry;
    }

    private static void init(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
