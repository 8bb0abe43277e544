// Stand-in for Architectury's Platform (dev.architectury.platform): the config folder and the side the game runs on.
// The game folder is the system property minecraft.gameDir (default: the working directory).
package dev.architectury.platform;

import java.nio.file.Path;
import net.neoforged.api.distmarker.Dist;

public final class Platform {
    private Platform() {
    }

    public static Path getConfigFolder() {
        return Path.of(System.getProperty("minecraft.gameDir", "")).toAbsolutePath().resolve("config");
    }

    /** The host is the single-player game: the physical client. */
    public static Dist getEnv() {
        return Dist.CLIENT;
    }
}
