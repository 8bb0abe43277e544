// Stand-in for Minecraft 1.21.1's DataComponents (net.minecraft.core.component): the components this mod reads and writes.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.ItemLore;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>("max_stack_size");
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
    public static final DataComponentType<ItemLore> LORE = new DataComponentType<>("lore");
    public static final DataComponentType<ItemContainerContents> CONTAINER = new DataComponentType<>("container");
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = new DataComponentType<>("bundle_contents");

    private DataComponents() {
    }
}
