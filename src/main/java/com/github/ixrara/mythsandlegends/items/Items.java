package com.github.ixrara.mythsandlegends.items;

import com.github.ixrara.mythsandlegends.MythsAndLegends;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Registers the mod's items: the key items named by FormChangeConfig's default rules, the Zygarde
 * cube, and the cells and cores it holds. registerItems also fills the id collections that the
 * loot config, the cooldowns, the commands and RegistryRemapper read.
 */
public class Items {

    /**
     * Private, so every item is registered through this class. Nothing reaches the game until
     * registerItems calls ITEMS.register().
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(MythsAndLegends.MOD_ID, Registries.ITEM);

    /**
     * Paths of the key items, each registered as a KeyItem that force spawns by its own path.
     */
    private static final List<String> KEY_ITEM_PATHS = List.of(
            "adamant_orb",
            "lustrous_orb",
            "griseous_orb",
            "prison_bottle",
            "reveal_glass",
            "reins_of_unity",
            "dna_splicer"
    );

    /**
     * Paths of the key items, which /mythsandlegends forcespawn takes. Filled by registerItems.
     */
    public static final List<String> KEY_ITEM_NAMES = new ArrayList<>();
    /**
     * Full ids of the key items and of zygarde_cube, since the cube's right-click force spawns
     * with its own cooldown. Filled by registerItems.
     */
    public static final List<ResourceLocation> KEY_ITEM_IDS = new ArrayList<>();
    /**
     * Full ids of every item this mod registers. Filled by registerItems.
     */
    public static final List<ResourceLocation> ALL_ITEM_IDS = new ArrayList<>();

    // One cube to a stack, because its contents live on the whole stack.
    public static final RegistrySupplier<Item> ZYGARDE_CUBE = ITEMS.register("zygarde_cube",
            () -> new ZygardeCubeBundleItem(new Item.Properties().stacksTo(1)));
    /**
     * Cell and core are plain items with default properties.
     */
    public static final RegistrySupplier<Item> ZYGARDE_CELL = ITEMS.register("zygarde_cell",
            () -> new Item(new Item.Properties()));
    public static final RegistrySupplier<Item> ZYGARDE_CORE = ITEMS.register("zygarde_core",
            () -> new Item(new Item.Properties()));

    /**
     * Called once from MythsAndLegends.init, before the loot modifiers read ALL_ITEM_IDS.
     */
    public static void registerItems() {
        // Each path becomes mythsandlegends:<path>, e.g. mythsandlegends:adamant_orb. The lambda
        // captures its own path, so each KeyItem force spawns by its own name.
        for (String path : KEY_ITEM_PATHS) {
            RegistrySupplier<Item> keyItem = ITEMS.register(path, () -> new KeyItem(new Item.Properties(), path));
            KEY_ITEM_NAMES.add(path);
            KEY_ITEM_IDS.add(keyItem.getId());
        }
        // The cube comes after the key items. It is the only entry in KEY_ITEM_IDS that is not a
        // KeyItem.
        KEY_ITEM_IDS.add(ZYGARDE_CUBE.getId());

        // ALL_ITEM_IDS ends up with 10 ids: 7 key items, the cube, the cell and the core.
        ALL_ITEM_IDS.addAll(KEY_ITEM_IDS);
        ALL_ITEM_IDS.add(ZYGARDE_CELL.getId());
        ALL_ITEM_IDS.add(ZYGARDE_CORE.getId());

        // Must follow every ITEMS.register call above. A second call of registerItems would append
        // every id to the lists again.
        ITEMS.register();
        MythsAndLegends.getLogger().info("Registered {} items ({} key items)", ALL_ITEM_IDS.size(), KEY_ITEM_IDS.size());
    }
}
