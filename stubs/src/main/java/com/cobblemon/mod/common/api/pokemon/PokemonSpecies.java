// Stand-in for Cobblemon's PokemonSpecies registry (com.cobblemon.mod.common.api.pokemon): the species of the stand-in
// data file standin/cobblemon/species.json, read from the classpath on first use.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    /** Keyed by lowercased name. */
    private final Map<String, Species> speciesByName = new LinkedHashMap<>();

    private record FormEntry(String name, List<String> aspects) {}

    private record SpeciesEntry(String name, Set<String> labels, List<FormEntry> forms) {}

    private record SpeciesFile(List<SpeciesEntry> species) {}

    /**
     * Reads one fixed classpath file once, when the singleton is created, unlike Cobblemon, which
     * fills its species registry from data packs as they load.
     */
    private PokemonSpecies() {
        try (Reader reader = new InputStreamReader(
                PokemonSpecies.class.getClassLoader().getResourceAsStream("standin/cobblemon/species.json"),
                StandardCharsets.UTF_8)) {
            for (SpeciesEntry entry : new Gson().fromJson(reader, SpeciesFile.class).species()) {
                List<FormData> forms = new ArrayList<>();
                if (entry.forms() == null) {
                    forms.add(new FormData("Normal", List.of()));
                } else {
                    entry.forms().forEach(f -> forms.add(new FormData(f.name(), f.aspects() == null ? List.of() : f.aspects())));
                }
                Species species = new Species(entry.name(), entry.labels() == null ? Set.of() : entry.labels(), forms);
                speciesByName.put(entry.name().toLowerCase(), species);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Case-insensitive; null for an unknown name. */
    public Species getByName(String name) {
        return speciesByName.get(name.toLowerCase());
    }

    public Collection<Species> getSpecies() {
        return speciesByName.values();
    }
}
