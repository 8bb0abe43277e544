// Stand-in for Minecraft 1.21.1's Items (net.minecraft.world.item): the vanilla items this mod and its data name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers the vanilla items this mod uses under the minecraft namespace when the class loads.
 */
public final class Items {
    /**
     * Air, arrow and the wools are plain Items here; vanilla makes them AirItem, ArrowItem and
     * BlockItems.
     */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item LIME_WOOL = register("lime_wool", new Item(new Item.Properties()));
    public static final Item RED_WOOL = register("red_wool", new Item(new Item.Properties()));
    public static final Item PURPLE_WOOL = register("purple_wool", new Item(new Item.Properties()));
    public static final Item BLAZE_ROD = register("blaze_rod", new Item(new Item.Properties()));
    public static final Item BUNDLE = register("bundle",
            new BundleItem(new Item.Properties().stacksTo(1).component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY)));
    public static final Item SHULKER_BOX = register("shulker_box",
            new BlockItem(Blocks.SHULKER_BOX, new Item.Properties().stacksTo(1).component(DataComponents.CONTAINER, ItemContainerContents.EMPTY)));

    private Items() {
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }
}
