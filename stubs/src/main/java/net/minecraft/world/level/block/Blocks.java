// Stand-in for Minecraft 1.21.1's Blocks (net.minecraft.world.level.block): the vanilla blocks the mod and its host name.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block());
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock());

    private Blocks() {
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
