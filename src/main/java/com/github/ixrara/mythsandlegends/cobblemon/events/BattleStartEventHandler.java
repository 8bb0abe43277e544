package com.github.ixrara.mythsandlegends.cobblemon.events;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.battles.BattleStartedPreEvent;
import com.cobblemon.mod.common.battles.BattleFormat;

import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

public class BattleStartEventHandler {

    /**
     * Returns Unit.INSTANCE so the method can be registered as a Kotlin function returning Unit.
     */
    public static Unit onPreBattleStarted(BattleStartedPreEvent event) {
        // Walks every spawner without acting on them
        Cobblemon.INSTANCE.getBestSpawner().getSpawnerManagers().forEach(it -> {
            it.getSpawners().forEach(spawner -> {
            });
        });

        PokemonBattle battle = event.getBattle();
        BattleFormat format = battle.getFormat();

        Set<String> currentRules = format.getRuleSet();
        // Works on a copy, so the original rule set is left untouched until setRuleSet replaces
        // it; removing an absent rule does nothing.
        Set<String> modifiedRules = new HashSet<>(currentRules); // Inicializar con todas las reglas originales

        // Eliminar las reglas especificadas
        modifiedRules.remove("Obtainable");

        modifiedRules.remove("+Past");
        modifiedRules.remove("+Unobtainable");

        // Aplicar el conjunto modificado al formato de la batalla
        format.setRuleSet(modifiedRules);

        // Logs on every battle start, even when none of the three rules were present.
        System.out.println("BattleStartEventHandler: Modified rules for battle " + battle.getBattleId() + " to: " + modifiedRules);

        return Unit.INSTANCE;
    }
}
