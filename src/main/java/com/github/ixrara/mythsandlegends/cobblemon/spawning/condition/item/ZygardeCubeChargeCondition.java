package com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item;

import com.cobblemon.mod.common.api.spawning.condition.AppendageCondition;
import com.cobblemon.mod.common.api.spawning.context.SpawningContext;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.MythsAndLegendsConditions;
import com.github.ixrara.mythsandlegends.items.ZygardeCubeBundleItem;
import com.github.ixrara.mythsandlegends.utils.ZygardeUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Fits when the spawning player's Zygarde cube holds at least the required cells and cores, e.g.
 * "required_cells": 10, "required_cores": 1.
 */
public class ZygardeCubeChargeCondition implements AppendageCondition {

    /**
     * Minimum cells and cores in the cube; absent (0) places no restriction on that side.
     */
    int required_cells;
    /**
     * A negative value acts like 0, since any count is at least that.
     */
    int required_cores;

    /**
     * Makes a decision on if the Zygarde cube of the player of the spawner, or the one who started fishing, is charged enough.
     */
    @Override
    public boolean fits(@NotNull SpawningContext spawningContext) {
        // Nothing required places no restriction, so the spawn is allowed.
        if (this.required_cells <= 0 && this.required_cores <= 0) {
            return true;
        }

        // The cube is looked up in this player's inventory, so without a player the spawn is
        // rejected.
        ServerPlayer targetPlayer = MythsAndLegendsConditions.getTargetPlayer(spawningContext);
        if (targetPlayer == null) {
            return false;
        }

        // The first cube found (hands, then inventory) is the one counted.
        ItemStack zygardeCubeStack = ZygardeUtil.findZygardeCube(targetPlayer);
        // Having no cube fails even when only one of the two requirements is set.
        if (zygardeCubeStack.isEmpty()) {
            return false;
        }

        // Both requirements must hold. With required_cells 10 and required_cores 1, a cube with 12
        // cells and 0 cores is rejected.
        return ZygardeCubeBundleItem.getCellCount(zygardeCubeStack) >= this.required_cells
                && ZygardeCubeBundleItem.getCoreCount(zygardeCubeStack) >= this.required_cores;
    }

    /**
     * Returns the value as read, without clamping.
     */
    public int getRequired_cells() {
        return this.required_cells;
    }

    public int getRequired_cores() {
        return this.required_cores;
    }
}
