package com.github.ixrara.mythsandlegends.items;

import com.github.ixrara.mythsandlegends.MythsAndLegends;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/**
 * The mod's creative tab, listing every item in Items.ALL_ITEM_IDS. MythsAndLegends registers TABS
 * right after the items.
 */
public class CreativeTab {

    /**
     * The tab shows items in ALL_ITEM_IDS order: the seven key items, then the cube, cell and
     * core. It only finds them once registerItems has filled that list.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(MythsAndLegends.MOD_ID, Registries.CREATIVE_MODE_TAB);

    static {
        // The icon and the item list are built when the game asks for them, after the items are
        // in the registry.
        TABS.register("mythsandlegends", () -> CreativeTabRegistry.create(builder -> builder
                .title(Component.translatable("itemGroup.mythsandlegends"))
                .icon(() -> new ItemStack(Items.ZYGARDE_CUBE.get()))
                .displayItems((parameters, output) -> Items.ALL_ITEM_IDS
                        .forEach(itemId -> output.accept(BuiltInRegistries.ITEM.get(itemId))))));
    }
}
