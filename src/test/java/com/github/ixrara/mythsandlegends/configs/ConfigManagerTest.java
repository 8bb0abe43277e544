/*
 * Exercises how `ConfigManager` reads and writes config.toml, using the real file in the test mod
 * config folder. If the file is missing, a new manager writes it with defaults and comments, and
 * both that load and a reload yield the defaults. Edits made to the file's text are read back, and
 * an unparsable file yields defaults and is overwritten with them. Each step builds a new
 * `ConfigManager` and reads its config. The file's prior content is restored in `finally`.
 */
package com.github.ixrara.mythsandlegends.configs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ixrara.mythsandlegends.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ConfigManagerTest {
    private static final Path FILE = TestGame.modConfigFolder().resolve("config.toml");

    private static List<String> broadcast(ConfigVariables config) {
        // Settings are rendered as "name=value" strings so two lists compare by both fields, with
        // a readable failure message.
        return config.broadcast_settings.stream().map(b -> b.settingName + "=" + b.settingValue).toList();
    }

    private static void assertDefaults(ConfigVariables actual) {
        // A fresh `ConfigVariables` supplies the defaults. Only the fields listed here are
        // compared.
        ConfigVariables d = new ConfigVariables();
        assertEquals(d.inventory_check_interval, actual.inventory_check_interval);
        assertEquals(d.zygarde_cell_max_count, actual.zygarde_cell_max_count);
        assertEquals(d.RARE_ITEMS, actual.RARE_ITEMS);
        assertEquals(broadcast(d), broadcast(actual));
        assertEquals(d.common_chest_chances, actual.common_chest_chances);
        assertEquals(d.rare_chest_chances, actual.rare_chest_chances);
    }

    @Test
    void configTomlWrittenWithDefaultsEditReadBackBrokenFileFallsBack() throws Exception {
        String original = Files.readString(FILE);
        try {
            // Missing file: written with every default and its comment, and read back as the defaults.
            Files.delete(FILE);
            assertDefaults(new ConfigManager().getConfig());
            String written = Files.readString(FILE);
            assertTrue(written.contains("# Interval in Minecraft ticks for checking player inventories. Default: 3600"), written);
            assertTrue(written.contains("{ settingName = \"UltraBeasts\", settingValue = false }, # Broadcast Ultra Beast spawns?"), written);
            assertTrue(written.contains("\"minecraft:chests/ancient_city\" = 0.25"), written);
            // Loading the file just written gives the defaults again, so the written file
            // round-trips.
            assertDefaults(new ConfigManager().getConfig());

            // A user's edits, top-level keys, lists, a broadcast entry and a chest chance, read back.
            String edited = written.replace("inventory_check_interval = 3600", "inventory_check_interval = 1200")
                    .replace("debug_mode = false", "debug_mode = true")
                    .replace("force_spawning_spawn_pool = \"ultra-rare\"", "force_spawning_spawn_pool = \"rare\"")
                    .replace("settingName = \"Shiny\", settingValue = false", "settingName = \"Shiny\", settingValue = true")
                    .replace("\"minecraft:chests/ancient_city\" = 0.25", "\"minecraft:chests/ancient_city\" = 0.5")
                    .replace("  \"mythsandlegends:zygarde_cell\"\n", "  \"mythsandlegends:zygarde_cell\",\n  \"minecraft:apple\"\n");
            // The list edit relies on the written layout: a two-space indent and no comma after
            // the last element. The replacement adds that comma and makes "minecraft:apple" the
            // new last element.
            Files.writeString(FILE, edited);
            ConfigVariables read = new ConfigManager().getConfig();
            assertEquals(1200, read.inventory_check_interval);
            assertTrue(read.debug_mode);
            assertEquals("rare", read.force_spawning_spawn_pool);
            assertTrue(broadcast(read).contains("Shiny=true"));
            // The edit changed one value, not the number of entries, so the broadcast list still
            // holds 9.
            assertEquals(9, read.broadcast_settings.size());
            // The expected value is a float so it compares equal to the map's Float value.
            assertEquals(0.5f, read.rare_chest_chances.get(ResourceLocation.parse("minecraft:chests/ancient_city")));
            assertEquals(List.of("mythsandlegends:zygarde_cell", "minecraft:apple"), read.COMMON_ITEMS);
            // Loading rewrites the file, and the user's edited value survives that rewrite.
            assertTrue(Files.readString(FILE).contains("inventory_check_interval = 1200\n"), "edit kept on rewrite");

            // A file that does not parse: defaults in memory, and the file rewritten with them.
            Files.writeString(FILE, "inventory_check_interval = [1, \nthis is not toml = = \n");
            assertDefaults(new ConfigManager().getConfig());
            assertTrue(Files.readString(FILE).contains("inventory_check_interval = 3600\n"));
        } finally {
            // Restoring the saved text leaves the config folder as the other tests expect it.
            Files.writeString(FILE, original);
        }
    }
}
