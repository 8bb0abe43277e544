// Stand-in for Cobblemon's BattleFormat (com.cobblemon.mod.common.battles): the Showdown rule set a battle runs under.
package com.cobblemon.mod.common.battles;

import java.util.Set;

public class BattleFormat {
    private Set<String> ruleSet;

    public BattleFormat(Set<String> ruleSet) {
        this.ruleSet = ruleSet;
    }

    public Set<String> getRuleSet() {
        return ruleSet;
    }

    public void setRuleSet(Set<String> ruleSet) {
        this.ruleSet = ruleSet;
    }
}
