/*
 * Checks the settings chest opened by "/mal settings". Each setting is a named paper with a wool
 * one row below it, and a plain left-click on the wool changes the setting, rewrites config.toml
 * and redraws the wool. The test changes the live ConfigVariables object, so a finally block puts
 * back and saves the old debug and consumption-mode values and closes the menu.
 */
package com.github.ixrara.mythsandlegends.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.TestGame;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;
import java.io.IOException;
import java.nio.file.Files;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ConfigGuiTest {
    private static final ServerPlayer ADMIN = TestGame.GAME.join("GuiAdmin", 4);

    @Test
    void clickingAWoolTogglesOrCyclesItsSettingAndSavesConfigToml() throws IOException {
        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
        boolean debug = config.debug_mode;
        int mode = config.item_consumption_mode;
        try {
            assertTrue(TestGame.GAME.run(ADMIN, "/mal settings").contains("Opened the Myths and Legends settings."));
            ChestMenu menu = (ChestMenu) ADMIN.containerMenu;
            assertEquals(54, menu.getContainer().getContainerSize());

            // Chest slots run in rows of nine, so a setting's wool sits at its paper's slot plus
            // 9; paperSlot finds the label by name instead of relying on a fixed slot.
            int debugWool = paperSlot(menu, "Debug Mode") + 9;
            menu.clicked(debugWool, 0, ClickType.PICKUP, ADMIN);
            assertEquals(!debug, config.debug_mode);
            assertTrue(toml().contains("debug_mode = " + !debug));
            // Lime wool shows a setting that is on, and red wool one that is off.
            assertEquals(!debug ? Items.LIME_WOOL : Items.RED_WOOL, menu.getSlot(debugWool).getItem().getItem());
            menu.clicked(debugWool - 9, 0, ClickType.PICKUP, ADMIN); // the paper above does nothing
            menu.clicked(debugWool, 0, ClickType.QUICK_MOVE, ADMIN); // nor does a shift-click
            assertEquals(!debug, config.debug_mode);

            int modeWool = paperSlot(menu, "Item Consumption Mode") + 9;
            menu.clicked(modeWool, 0, ClickType.PICKUP, ADMIN);
            // The consumption mode cycles through 0 to 4 and wraps, e.g. mode 4 clicks to (4 + 1)
            // % 5 = 0.
            int next = (mode + 1) % 5;
            assertEquals(next, config.item_consumption_mode);
            assertTrue(toml().contains("item_consumption_mode = " + next));
            // The mode wool shows the new number as its custom name rather than as a colour.
            assertEquals(String.valueOf(next), menu.getSlot(modeWool).getItem().get(DataComponents.CUSTOM_NAME).getString());
        } finally {
            config.debug_mode = debug;
            config.item_consumption_mode = mode;
            MythsAndLegends.getConfigManager().saveConfig();
            ADMIN.closeContainer();
        }
    }

    /**
     * Scans all 54 slots of the double chest for paper whose custom name equals the label; if no
     * such paper exists, the test fails with an AssertionError instead of getting a slot.
     */
    private static int paperSlot(ChestMenu menu, String name) {
        for (int slot = 0; slot < 54; slot++) {
            Component label = menu.getSlot(slot).getItem().get(DataComponents.CUSTOM_NAME);
            if (menu.getSlot(slot).getItem().is(Items.PAPER) && label != null && label.getString().equals(name)) {
                return slot;
            }
        }
        throw new AssertionError("no paper named " + name);
    }

    private static String toml() throws IOException {
        return Files.readString(TestGame.modConfigFolder().resolve("config.toml"));
    }
}
