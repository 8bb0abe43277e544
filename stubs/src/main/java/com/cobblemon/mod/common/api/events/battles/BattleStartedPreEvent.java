// Stand-in for Cobblemon's BattleStartedPreEvent (com.cobblemon.mod.common.api.events.battles): posted as a battle starts.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public class BattleStartedPreEvent {
    private final PokemonBattle battle;

    public BattleStartedPreEvent(PokemonBattle battle) {
        this.battle = battle;
    }

    public PokemonBattle getBattle() {
        return battle;
    }
}
