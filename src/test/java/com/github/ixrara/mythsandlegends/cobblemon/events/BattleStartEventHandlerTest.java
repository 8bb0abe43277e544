/*
 * Checks that starting a battle removes the obtainability rules from its format and leaves the
 * other clauses unchanged.
 */
package com.github.ixrara.mythsandlegends.cobblemon.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.github.ixrara.mythsandlegends.TestGame;

import java.util.Set;

import org.junit.jupiter.api.Test;

class BattleStartEventHandlerTest {

    @Test
    void battleStartsWithoutObtainabilityRules() {
        // Calling server() only makes sure TestGame has started the mod, so its battle-start
        // handling is in place.
        TestGame.GAME.server(); // the mod started as the host does
        BattleFormat format = new BattleFormat(Set.of("Obtainable", "+Past", "+Unobtainable", "Sleep Clause Mod", "Species Clause"));
        new PokemonBattle(format).start();
        assertEquals(Set.of("Sleep Clause Mod", "Species Clause"), format.getRuleSet());
    }
}
