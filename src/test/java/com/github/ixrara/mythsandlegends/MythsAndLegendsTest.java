/*
 * Checks what starting the mod leaves behind: the three config files in the mod's config folder, a
 * creative tab listing the mod's items, and cooldown and debt files that new stores read back.
 * Both tests rely on TestGame having started the mod once for the JVM. The second test writes into
 * the stores the mod itself holds, so it removes its entries in a finally block; without that,
 * later tests in the same JVM would see them.
 */
package com.github.ixrara.mythsandlegends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ixrara.mythsandlegends.items.Items;
import com.github.ixrara.mythsandlegends.utils.DebtUtils;
import com.github.ixrara.mythsandlegends.utils.ItemCooldownStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;

import org.junit.jupiter.api.Test;

class MythsAndLegendsTest {
    /**
     * One item id serves as both the cooldown item and the debt item.
     */
    private static final ResourceLocation ORB = ResourceLocation.fromNamespaceAndPath(MythsAndLegends.MOD_ID, "adamant_orb");

    @Test
    void startCreatesConfigFilesAndRegistersItemsInTheirTab() {
        Path folder = TestGame.modConfigFolder();
        for (String file : new String[] {"config.toml", "loot_tables_config.json", "transformations.json"}) {
            assertTrue(Files.isRegularFile(folder.resolve(file)), file);
        }
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath(MythsAndLegends.MOD_ID, "mythsandlegends"));
        // Lists compare element by element, so the tab must show exactly ALL_ITEM_IDS in the same
        // order; a missing, extra or reordered item fails.
        assertEquals(Items.ALL_ITEM_IDS, tab.getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())).toList());
        assertEquals(10, Items.ALL_ITEM_IDS.size());
    }

    @Test
    void cooldownsAndDebtsSavedInModFolderAndLoadedOnNextStart() {
        Path folder = TestGame.modConfigFolder();
        // A fresh random UUID keeps this player's entries apart from any others in the stores.
        UUID id = UUID.randomUUID();
        ItemCooldownStorage cooldowns = MythsAndLegends.getItemCooldownStorage();
        DebtUtils debts = MythsAndLegends.getDebtUtils();
        try {
            cooldowns.saveCooldownTimestamp(id, BuiltInRegistries.ITEM.get(ORB));
            // Two debts for the same item are added, 2 and 3, and the read-back map expects 5, so
            // a second debt adds to the first rather than replacing it.
            debts.addDebt(id, ORB, 2);
            debts.addDebt(id, ORB, 3);
            assertTrue(Files.isRegularFile(folder.resolve("cooldowns.json")));
            assertTrue(Files.isRegularFile(folder.resolve("debts.json")));
            // What start does: new stores over the same folder read the files back.
            assertEquals(1, new ItemCooldownStorage(folder).getCooldownsForPlayer(id).get(ORB).size());
            assertEquals(Map.of(ORB, 5), new DebtUtils(folder).getDebtsForPlayer(id));
        } finally {
            cooldowns.clearAllCooldowns(id);
            debts.clearDebt(id, ORB);
        }
    }
}
