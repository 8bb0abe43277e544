package com.github.ixrara.mythsandlegends;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/**
 * Starts the mod once per JVM the way the host does (the stand-in game main), with the game folder
 * in a temporary directory.
 */
public final class TestGame {
    /**
     * A temporary folder per JVM; the mod's config lives under config and the mod id inside it.
     */
    public static final Path GAME_DIR;
    public static final Main GAME;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("mythsandlegends-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Set before boot so the game uses the temporary folder.
        System.setProperty("minecraft.gameDir", GAME_DIR.toString());
        GAME = Main.boot();
    }

    public static Path modConfigFolder() {
        return GAME_DIR.resolve("config").resolve(MythsAndLegends.MOD_ID);
    }

    private TestGame() {
    }
}
