// Stand-in for Cobblemon's default PermissionValidator (com.cobblemon.mod.common.api.permission): without a permission
// mod, a permission is held when the source has the operator level the permission names.
package com.cobblemon.mod.common.api.permission;

import net.minecraft.commands.CommandSourceStack;

public class PermissionValidator {
    public boolean hasPermission(CommandSourceStack source, CobblemonPermission permission) {
        return source.hasPermission(permission.getLevel().getNumericalValue());
    }
}
