// Stand-in for Cobblemon's CobblemonPermission (com.cobblemon.mod.common.api.permission): a permission node and the
// operator level that grants it when no permission mod is installed (the node itself matters only to permission mods).
package com.cobblemon.mod.common.api.permission;

public class CobblemonPermission {
    private final PermissionLevel level;

    public CobblemonPermission(String literal, PermissionLevel level) {
        this.level = level;
    }

    public PermissionLevel getLevel() {
        return level;
    }
}
