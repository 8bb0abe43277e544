/*
 * Appendage spawn condition that also lists the Showdown species IDs it checks.
 */
package com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.pokemon;

import com.cobblemon.mod.common.api.spawning.condition.AppendageCondition;

import java.util.List;

public interface PokemonCondition extends AppendageCondition {
    public List<String> getPokemonShowdownIDs();
}
