/*
 * Checks that each of the seven key items, looked up under the old "myths_and_legends" namespace,
 * gives the very same Item as under "mythsandlegends". The registry key reported for the item must
 * stay the new id.
 */
package com.github.ixrara.mythsandlegends.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.github.ixrara.mythsandlegends.TestGame;
import com.github.ixrara.mythsandlegends.items.Items;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

class RegistryRemapperTest {

    @Test
    void itemUnderOldModIdIsSameItemAsNewId() {
        // Asking for the server first makes sure the test game is set up before the item registry
        // is read.
        TestGame.GAME.server();
        assertEquals(7, Items.KEY_ITEM_NAMES.size());
        for (String path : Items.KEY_ITEM_NAMES) {
            ResourceLocation newId = ResourceLocation.fromNamespaceAndPath("mythsandlegends", path);
            Item item = BuiltInRegistries.ITEM.get(newId);
            // An unknown id gives AIR from the defaulted item registry, so this catches a path
            // that was never registered.
            assertNotEquals(net.minecraft.world.item.Items.AIR, item, path);
            assertSame(item, BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("myths_and_legends", path)), path);
            // The item keeps its new id as its key, which cooldowns and inventory checks compare against.
            assertEquals(newId, BuiltInRegistries.ITEM.getKey(item));
        }
    }
}
