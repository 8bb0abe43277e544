// Stand-in for Cobblemon's PokemonBattle (com.cobblemon.mod.common.api.battles.model): a battle id and its format; the
// start posts BATTLE_STARTED_PRE so listeners can adjust the format before the battle runs.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedPreEvent;
import com.cobblemon.mod.common.battles.BattleFormat;

import java.util.UUID;

public class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final BattleFormat format;

    public PokemonBattle(BattleFormat format) {
        this.format = format;
    }

    public UUID getBattleId() {
        return battleId;
    }

    public BattleFormat getFormat() {
        return format;
    }

    public void start() {
        CobblemonEvents.BATTLE_STARTED_PRE.post(new BattleStartedPreEvent(this));
    }
}
