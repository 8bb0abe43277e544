// Stand-in for Cobblemon's PermissionLevel (com.cobblemon.mod.common.api.permission): the vanilla operator level that
// grants a permission; only the levels this mod names.
package com.cobblemon.mod.common.api.permission;

public enum PermissionLevel {
    NONE(0),
    CHEAT_COMMANDS_AND_COMMAND_BLOCKS(2);

    private final int numericalValue;

    PermissionLevel(int numericalValue) {
        this.numericalValue = numericalValue;
    }

    public int getNumericalValue() {
        return numericalValue;
    }
}
