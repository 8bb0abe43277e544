// Stand-in for Cobblemon's Species (com.cobblemon.mod.common.pokemon): name, labels and forms, read from the
// stand-in species data (standin/cobblemon/species.json) by PokemonSpecies.
package com.cobblemon.mod.common.pokemon;

import java.util.List;
import java.util.Set;

public class Species {
    private final String name;
    private final Set<String> labels;
    private final List<FormData> forms;

    /** The first form is the standard one. */
    public Species(String name, Set<String> labels, List<FormData> forms) {
        this.name = name;
        this.labels = Set.copyOf(labels);
        this.forms = List.copyOf(forms);
    }

    public String getName() {
        return name;
    }

    public Set<String> getLabels() {
        return labels;
    }

    public List<FormData> getForms() {
        return forms;
    }

    public FormData getStandardForm() {
        return forms.getFirst();
    }

    /** Showdown id: the name lowercased with everything but letters and digits removed ("Tapu Koko" gives "tapukoko"). */
    public String showdownId() {
        return name.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    public Pokemon create(int level) {
        Pokemon pokemon = new Pokemon(this, level);
        pokemon.initialize();
        return pokemon;
    }
}
