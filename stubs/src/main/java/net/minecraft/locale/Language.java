// Stand-in for Minecraft 1.21.1's Language (net.minecraft.locale): en_us.json of every assets/*/lang on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        try {
            ClassLoader loader = Language.class.getClassLoader();
            // The game's own names are stand-in data under standin/assets; mods' are under assets.
            List<URL> roots = new ArrayList<>(Collections.list(loader.getResources("assets")));
            roots.addAll(Collections.list(loader.getResources("standin/assets")));
            // Every namespace's en_us.json is merged, a later file winning on a repeated key,
            // unlike vanilla Minecraft, whose built-in language reads only its own en_us.json.
            for (URL root : roots) {
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (var entry : Collections.list(jar.entries())) {
                        if (entry.getName().matches("(standin/)?assets/[^/]+/lang/en_us\\.json")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                load(in);
                            }
                        }
                    }
                } else {
                    try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            try (InputStream in = Files.newInputStream(file)) {
                                load(in);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load(InputStream in) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }
}
