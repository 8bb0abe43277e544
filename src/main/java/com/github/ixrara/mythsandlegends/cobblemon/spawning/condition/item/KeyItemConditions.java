package com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item;

import com.cobblemon.mod.common.api.spawning.context.SpawningContext;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.MythsAndLegendsConditions;
import com.github.ixrara.mythsandlegends.utils.PlayerDataUtils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the key item appendage condition registered with Cobblemon.
 */
public class KeyItemConditions {

    /**
     * Fits when the spawning player's tracked data holds the key item named by the spawn's
     * "key_item" field, e.g. "key_item": "mythsandlegends:adamant_orb".
     */
    public static class KeyItem implements KeyItemCondition {

        /**
         * Item id of the key item; absent means the spawn needs no key item.
         */
        String key_item;

        /**
         * Makes a decision on if the player of the spawner, or the one who started fishing, holds the key item.
         */
        @Override
        public boolean fits(@NotNull SpawningContext spawningContext) {
            // No key item places no restriction, so the spawn is allowed.
            if (this.key_item == null || this.key_item.isBlank()) {
                return true;
            }

            // Any other spawner than a player's or a fishing player's has no player to check, so
            // the spawn is rejected, as it is when the player is offline.
            ServerPlayer targetPlayer = MythsAndLegendsConditions.getTargetPlayer(spawningContext);
            if (targetPlayer == null) {
                return false;
            }

            // The tracked data is the same one force spawning checks. An unknown id resolves to
            // air, which is never tracked, so it never fits.
            Item keyItem = BuiltInRegistries.ITEM.get(getKeyItemId());
            return PlayerDataUtils.getPlayerData(targetPlayer).hasItem(keyItem);
        }

        @Override
        public ResourceLocation getKeyItemId() {
            if (this.key_item == null || this.key_item.isBlank()) {
                return null;
            }
            // Blank counts as absent, as in fits. An id without a namespace parses into minecraft,
            // e.g. "adamant_orb" becomes minecraft:adamant_orb, which resolves to air and never
            // fits. Text that is not a valid id makes parse throw.
            return ResourceLocation.parse(this.key_item);
        }
    }
}
