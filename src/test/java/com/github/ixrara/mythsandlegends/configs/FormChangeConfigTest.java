/*
 * Checks that transformations.json is written with default rules when it is missing, and that
 * rules naming an unknown species, form or item are dropped on load. The test edits the real file
 * in the mod's test config folder, reloads it with FormChangeConfig.loadConfig and reads the
 * result with getConfig. The file's text is read first and is written back and reloaded in a
 * finally block, so later tests see the same config.
 */
package com.github.ixrara.mythsandlegends.configs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ixrara.mythsandlegends.TestGame;
import com.github.ixrara.mythsandlegends.utils.TransformationConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class FormChangeConfigTest {
    private static final Path FILE = TestGame.modConfigFolder().resolve("transformations.json");

    /**
     * Builds one held-item or interaction rule as single-quoted JSON ending in a comma; the caller
     * swaps the quotes for double quotes and strips the comma before each closing bracket.
     */
    private static String rule(String pokemon, String item, String form) {
        return "{'pokemon':'" + pokemon + "','item':'" + item + "','targetForm':'" + form + "','persistent':true},";
    }

    /**
     * Builds a kyurem fusion rule with the DNA splicer, in the same single-quoted, comma-ended
     * form as rule.
     */
    private static String fusion(String partner, String form) {
        return "{'basePokemon':'kyurem','partnerPokemon':'" + partner + "','item':'mythsandlegends:dna_splicer',"
                + "'resultingForm':'" + form + "'},";
    }

    @Test
    void defaultRulesWrittenWhenMissingAndInvalidRulesRemoved() throws Exception {
        String original = Files.readString(FILE);
        try {
            Files.delete(FILE);
            FormChangeConfig.loadConfig();
            assertTrue(Files.exists(FILE));
            TransformationConfig defaults = FormChangeConfig.getConfig();
            // The defaults are compared as ordered lists, so changing the order of the written
            // default rules also fails here.
            assertEquals(List.of("dialga", "palkia", "giratina"), defaults.heldItemChanges.stream().map(r -> r.pokemon).toList());
            assertEquals(List.of("hoopa", "tornadus", "thundurus", "landorus", "enamorus"),
                    defaults.interactionChanges.stream().map(r -> r.pokemon).toList());
            assertEquals(List.of("spectrier", "glastrier", "reshiram", "zekrom"),
                    defaults.fusions.stream().map(r -> r.partnerPokemon).toList());

            // A user's file: each list keeps its valid rule; unknown species, form or item removes a rule.
            Files.writeString(FILE, ("{'heldItemChanges':[" + rule("Giratina", "mythsandlegends:griseous_orb", "Origin")
                    + rule("missingno", "mythsandlegends:griseous_orb", "origin") + rule("dialga", "mythsandlegends:adamant_orb", "sky")
                    + rule("palkia", "mythsandlegends:no_such_orb", "origin") + "],'interactionChanges':["
                    + rule("hoopa", "mythsandlegends:prison_bottle", "unbound") + rule("hoopa", "minecraft:air", "unbound")
                    + "],'fusions':[" + fusion("zekrom", "black") + fusion("nobody", "black") + fusion("reshiram", "gold") + "]}")
                    .replace(",]", "]").replace('\'', '"'));
            FormChangeConfig.loadConfig();
            TransformationConfig read = FormChangeConfig.getConfig();
            // Of the four held-item rules only the Giratina one is kept, with its capitalised
            // species as written; the missingno, sky-form and unknown-orb rules are each dropped.
            assertEquals(List.of("Giratina"), read.heldItemChanges.stream().map(r -> r.pokemon).toList());
            assertEquals(List.of("mythsandlegends:prison_bottle"), read.interactionChanges.stream().map(r -> r.item.toString()).toList());
            assertEquals(List.of("zekrom"), read.fusions.stream().map(r -> r.partnerPokemon).toList());
        } finally {
            Files.writeString(FILE, original);
            FormChangeConfig.loadConfig();
        }
    }
}
