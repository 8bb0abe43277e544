// Stand-in for Architectury's CreativeTabRegistry (dev.architectury.registry): builds a creative tab from a builder
// callback.
package dev.architectury.registry;

import java.util.function.Consumer;
import net.minecraft.world.item.CreativeModeTab;

public final class CreativeTabRegistry {
    private CreativeTabRegistry() {
    }

    public static CreativeModeTab create(Consumer<CreativeModeTab.Builder> callback) {
        CreativeModeTab.Builder builder = CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0);
        callback.accept(builder);
        return builder.build();
    }
}
