package com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item.custom;

import com.cobblemon.mod.common.api.spawning.condition.AppendageCondition;
import com.cobblemon.mod.common.api.spawning.context.SpawningContext;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.MythsAndLegendsConditions;
import com.github.ixrara.mythsandlegends.utils.PlayerDataUtils;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.NotNull;

/**
 * Fits when the spawning player's tracked data holds every listed item in at least its count, e.g.
 * "custom_items": [{"item_id": "mythsandlegends:zygarde_cell", "count": 5}].
 */
public class CustomItemsCondition implements AppendageCondition {

    /**
     * Each entry pairs an item with the minimum number of it the player must hold, and whether it
     * is taken after the spawn (depending on the item consumption mode).
     */
    List<CustomItemCondition> custom_items;

    /**
     * Makes a decision on if the player of the spawner, or the one who started fishing, holds every listed item in the required count.
     */
    @Override
    public boolean fits(@NotNull SpawningContext spawningContext) {
        // A null or empty item list places no restriction, so the spawn is allowed.
        if (this.custom_items == null || this.custom_items.isEmpty()) {
            return true;
        }

        // Without a target player the spawn is rejected, as with the other appendages.
        ServerPlayer targetPlayer = MythsAndLegendsConditions.getTargetPlayer(spawningContext);
        if (targetPlayer == null) {
            return false;
        }

        PlayerDataUtils.PlayerData playerData = PlayerDataUtils.getPlayerData(targetPlayer);

        // One entry short is enough to reject the spawn. The order only decides which entry fails
        // first.
        for (CustomItemCondition itemCondition : this.custom_items) {
            // Entries without an item id are skipped, as item consumption skips them.
            if (itemCondition == null || itemCondition.getItemId() == null) {
                continue;
            }

            // Counts come from the tracked data, summed over stacks (and containers when they
            // are checked). An unknown id resolves to air, which is never tracked.
            Item item = BuiltInRegistries.ITEM.get(itemCondition.getItemId());
            // A count of 0 or less always passes its entry.
            if (playerData.getItemCount(item) < itemCondition.getCount()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the list itself, which may be null.
     */
    public List<CustomItemCondition> getItemConditions() {
        return this.custom_items;
    }

    /**
     * One entry of custom_items. When the JSON omits them, count is 1 and consume is false.
     */
    public static class CustomItemCondition {
        public String item_id;
        public int count = 1;
        public boolean consume;

        /**
         * Blank counts as absent, so fits skips the entry.
         */
        public ResourceLocation getItemId() {
            if (this.item_id == null || this.item_id.isBlank()) {
                return null;
            }
            return ResourceLocation.parse(this.item_id);
        }

        public int getCount() {
            return count;
        }

        public boolean isConsume() {
            return consume;
        }
    }
}
