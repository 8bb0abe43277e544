package com.github.ixrara.mythsandlegends.permissions;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.permission.CobblemonPermission;
import com.cobblemon.mod.common.api.permission.PermissionLevel;
import com.github.ixrara.mythsandlegends.MythsAndLegends;

import net.minecraft.commands.CommandSourceStack;

/**
 * The permission nodes of the mod's commands, all under mythsandlegends.command. Each level is the
 * fallback Cobblemon's permission validator uses when no permission mod decides the node.
 * ACCESS_PERMISSION guards the root command and the settings screen, which edits the server's
 * config, so it needs operator rights; the read-only nodes below it need none, so a permission
 * mod granting access alone opens them.
 */
public class MythsAndLegendsPermissions {

    /**
     * Gives nodes such as mythsandlegends.command.cooldown.check.
     */
    private static final String COMMAND_NODE = MythsAndLegends.MOD_ID + ".command.";

    public final CobblemonPermission ACCESS_PERMISSION = new CobblemonPermission(COMMAND_NODE + "access", PermissionLevel.CHEAT_COMMANDS_AND_COMMAND_BLOCKS);

    // Read-only: list what a player holds, his party, or his cooldowns.
    public final CobblemonPermission LIST_ITEMS_PERMISSION = new CobblemonPermission(COMMAND_NODE + "items", PermissionLevel.NONE);
    public final CobblemonPermission LIST_POKEMON_PERMISSION = new CobblemonPermission(COMMAND_NODE + "party", PermissionLevel.NONE);
    public final CobblemonPermission CHECK_POKEMON_PERMISSION = new CobblemonPermission(COMMAND_NODE + "haspokemon", PermissionLevel.NONE);
    public final CobblemonPermission CHECK_COOLDOWN_PERMISSION = new CobblemonPermission(COMMAND_NODE + "cooldown.check", PermissionLevel.NONE);

    // Changing: syncitems settles debts by taking items, placeifhas sets blocks, the others
    // clear cooldowns or spawn Pokemon.
    public final CobblemonPermission CHECK_INVENTORY_PERMISSION = new CobblemonPermission(COMMAND_NODE + "syncitems", PermissionLevel.CHEAT_COMMANDS_AND_COMMAND_BLOCKS);
    public final CobblemonPermission SET_BLOCK_CHECK_SPECIES_PERMISSION = new CobblemonPermission(COMMAND_NODE + "placeifhas", PermissionLevel.CHEAT_COMMANDS_AND_COMMAND_BLOCKS);
    public final CobblemonPermission CLEAR_COOLDOWN_PERMISSION = new CobblemonPermission(COMMAND_NODE + "cooldown.clear", PermissionLevel.CHEAT_COMMANDS_AND_COMMAND_BLOCKS);
    public final CobblemonPermission CLEAR_ALL_COOLDOWNS_PERMISSION = new CobblemonPermission(COMMAND_NODE + "cooldown.clearall", PermissionLevel.CHEAT_COMMANDS_AND_COMMAND_BLOCKS);
    public final CobblemonPermission FORCE_SPAWN_PERMISSION = new CobblemonPermission(COMMAND_NODE + "forcespawn", PermissionLevel.CHEAT_COMMANDS_AND_COMMAND_BLOCKS);

    /**
     * Asks Cobblemon's permission validator, which a permission mod may replace.
     */
    public static boolean checkPermission(CommandSourceStack source, CobblemonPermission permission) {
        // Asked again on every call, so the answer follows whatever validator is installed at that
        // moment.
        return Cobblemon.INSTANCE.getPermissionValidator().hasPermission(source, permission);
    }
}
