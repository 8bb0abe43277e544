// Stand-in for Cobblemon's world spawn pool loading (com.cobblemon.mod.common.api.spawning): only what this mod and the host call.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.spawning.condition.AppendageCondition;
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** Reads every data/<namespace>/spawn_pool_world/*.json on the classpath into the world spawn pool. */
public class CobblemonSpawnPools {
    public static final CobblemonSpawnPools INSTANCE = new CobblemonSpawnPools();

    private final List<SpawnDetail> worldSpawnPool = new ArrayList<>();
    private final Gson gson = new Gson();

    public List<SpawnDetail> getWorldSpawnPool() {
        return worldSpawnPool;
    }

    /** Called by the host at server start, after the mod registered its appendage conditions. */
    public void load() throws IOException {
        worldSpawnPool.clear();
        // Walks every classpath root named "data" to depth 3, unlike Cobblemon, which loads spawn
        // pools through the server's data-pack resources.
        Enumeration<URL> roots = CobblemonSpawnPools.class.getClassLoader().getResources("data");
        while (roots.hasMoreElements()) {
            Path dataRoot = toPath(roots.nextElement());
            try (Stream<Path> files = Files.walk(dataRoot, 3)) {
                for (Path file : files.filter(f -> f.getNameCount() >= 2
                        && f.getParent().getFileName().toString().equals("spawn_pool_world")
                        && f.getFileName().toString().endsWith(".json")).sorted().toList()) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        readPool(JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            }
        }
    }

    private static Path toPath(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                }
            }
            return Path.of(uri);
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private void readPool(JsonObject pool) {
        if (pool.has("enabled") && !pool.get("enabled").getAsBoolean()
                || pool.has("neededInstalledMods") && !pool.getAsJsonArray("neededInstalledMods").isEmpty()) {
            return;
        }
        for (JsonElement element : pool.getAsJsonArray("spawns")) {
            JsonObject spawn = element.getAsJsonObject();
            if (!"pokemon".equals(spawn.get("type").getAsString())) {
                continue;
            }
            PokemonSpawnDetail detail = gson.fromJson(spawn, PokemonSpawnDetail.class);
            if (detail.getSpecies() == null) {
                continue;
            }
            if (spawn.has("condition")) {
                detail.getConditions().add(readCondition(spawn.getAsJsonObject("condition")));
            }
            if (spawn.has("anticondition")) {
                detail.getAnticonditions().add(readCondition(spawn.getAsJsonObject("anticondition")));
            }
            worldSpawnPool.add(detail);
        }
    }

    private SpawningCondition<?> readCondition(JsonObject json) {
        SpawningCondition<?> condition = new SpawningCondition<>();
        // Builds the condition only from its appendages, each read from the whole condition
        // object. Cobblemon's reader also parses the condition's own fields, such as biomes.
        for (Class<? extends AppendageCondition> appendageClass : AppendageCondition.Companion.getAppendages(SpawningCondition.class)) {
            condition.getAppendages().add(gson.fromJson(json, appendageClass));
        }
        return condition;
    }
}
