/*
 * Charges a player for the items a spawn needed, just after a player-driven Cobblemon
 * single-entity spawn action looks up its world. afterSpawnEntity checks the configured
 * consumption mode and hands the action's context and detail to processAction. processAction finds
 * the online player and passes each condition's appendages to processAppendageConditions, which
 * decides per appendage type and mode what to take. Plain and key items go through
 * removeSpecificItem, and Zygarde cells and cores through removeZygardeComponents. Whatever cannot
 * be taken is recorded as debt against the player's UUID through DebtUtils.
 */
package com.github.ixrara.mythsandlegends.cobblemon.mixins;

import com.cobblemon.mod.common.api.spawning.condition.AppendageCondition;
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;
import com.cobblemon.mod.common.api.spawning.context.SpawningContext;
import com.cobblemon.mod.common.api.spawning.detail.EntitySpawnResult;
import com.cobblemon.mod.common.api.spawning.detail.SingleEntitySpawnAction;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawner;
import com.cobblemon.mod.common.api.spawning.spawner.Spawner;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.MythsAndLegendsConditions;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item.KeyItemConditions;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item.ZygardeCubeChargeCondition;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item.custom.CustomItemsCondition;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;
import com.github.ixrara.mythsandlegends.items.Items;
import com.github.ixrara.mythsandlegends.items.ZygardeCubeBundleItem;
import com.github.ixrara.mythsandlegends.utils.DebtUtils;
import com.github.ixrara.mythsandlegends.utils.InventoryUtils;
import com.github.ixrara.mythsandlegends.utils.PlayerDataUtils;
import com.github.ixrara.mythsandlegends.utils.ZygardeUtil;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SingleEntitySpawnAction.class)
public abstract class SingleEntitySpawnActionMixin {

    /**
     * Field initializers of a mixin run as part of the target's construction, so each spawn action
     * fetches the config when it is created and keeps it for its own run.
     */
    @Unique
    private final ConfigVariables postSpawnHook$config = MythsAndLegends.getConfigManager().getConfig();

    /**
     * Injects right after the first getWorld() call inside run(). The callback never cancels or
     * sets a return value, so the spawn result is left as run() produces it.
     */
    @Inject(
            method = "run()Lcom/cobblemon/mod/common/api/spawning/detail/EntitySpawnResult;",
            at = @At(value = "INVOKE", target = "Lcom/cobblemon/mod/common/api/spawning/context/SpawningContext;getWorld()Lnet/minecraft/server/level/ServerLevel;", ordinal = 0, shift = At.Shift.AFTER)
    )

    private void afterSpawnEntity(CallbackInfoReturnable<EntitySpawnResult> cir) {
        // Modes 0 and 2 never consume anything here. Mode 1 takes flagged custom items, key items
        // and Zygarde components, mode 3 takes everything, and mode 4 takes only flagged custom
        // items. Any other value gets past this check, but every switch below falls to its default
        // and nothing is removed.
        if (postSpawnHook$config.item_consumption_mode == 0 || postSpawnHook$config.item_consumption_mode == 2) {
            MythsAndLegends.getLogger().debug("SingleEntitySpawnActionMixin: Skipping item consumption based on mode {}", postSpawnHook$config.item_consumption_mode);
            return;
        }

        // Read context and detail from the spawn action
        SingleEntitySpawnAction<?> self = (SingleEntitySpawnAction<?>) (Object) this;
        // self is this mixin viewed as the target class (cast through Object, since the mixin
        // class does not extend it). ctx supplies the spawner and world, and detail supplies the
        // conditions whose items are charged.
        SpawningContext ctx = self.getCtx();
        SpawnDetail detail = self.getDetail();

        postSpawnHook$processAction(ctx, detail);

        MythsAndLegends.getLogger().debug("SingleEntitySpawnActionMixin: Post-spawn hook executed for mode {}.", postSpawnHook$config.item_consumption_mode);


    }

    @Unique
    private void postSpawnHook$processAction(SpawningContext ctx, SpawnDetail detail) {
        MythsAndLegends.getLogger().debug("Post-Spawn Action: Processing started for spawn detail: {} with mode {}", detail.getName(), postSpawnHook$config.item_consumption_mode);

        // Only a PlayerSpawner has a player to charge; spawns from any other spawner just log at
        // trace level and return.
        Spawner spawner = ctx.getSpawner();
        if (spawner instanceof PlayerSpawner playerSpawner) {
            // The player is resolved from the spawner's UUID in the spawn's world. If that lookup
            // returns null, the method returns before any condition is read, so no items are
            // removed and no debt is added.
            ServerPlayer player = MythsAndLegendsConditions.getPlayerFromUUID(ctx.getWorld(), playerSpawner.getUuid());
            if (player == null) {
                MythsAndLegends.getLogger().debug("Post-Spawn Action: Player not found online for UUID: {}, skipping item consumption.", playerSpawner.getUuid());
                return;
            }

            // Collected over all conditions so that player data is refreshed once at the end
            // rather than after every item.
            boolean itemsWereProcessed = false;

            // Every condition of the detail is scanned, not only the one that matched. A detail
            // with two conditions naming the same item therefore charges it once per condition.
            for (SpawningCondition<?> condition : detail.getConditions()) {
                List<AppendageCondition> appendages = condition.getAppendages();
                if (appendages != null && !appendages.isEmpty()) {
                    MythsAndLegends.getLogger().debug("Post-Spawn Action: Processing {} appendage conditions for player {}", appendages.size(), player.getName().getString());
                    // A true return means at least one custom or key item removal was started,
                    // whether it succeeded or became debt. For Zygarde components it means both
                    // amounts came fully out of the cube.
                    if (postSpawnHook$processAppendageConditions(appendages, player, postSpawnHook$config.item_consumption_mode)) {
                        itemsWereProcessed = true; // Flag that we actually tried to remove something
                    }
                }
            }

            if (itemsWereProcessed) {
                MythsAndLegends.getLogger().debug("Post-Spawn Action: Triggering inventory check for player {} after processing conditions.", player.getName().getString());
                PlayerDataUtils.updatePlayerData(player);
            }

        } else {
            MythsAndLegends.getLogger().trace("Post-Spawn Action: Spawner is not a PlayerSpawner ({}), skipping player-specific item logic.", spawner.getClass().getSimpleName());
        }
        MythsAndLegends.getLogger().debug("Post-Spawn Action: Processing finished for spawn detail: {}", detail.getName());
    }


    /**
     * Returns whether any removal counted as attempted, using the mode table in each branch to
     * pick what to consume.
     */
    @Unique
    private boolean postSpawnHook$processAppendageConditions(List<AppendageCondition> appendages, ServerPlayer player, int consumptionMode) {
        MythsAndLegends.getLogger().debug("Post-Spawn Action: Evaluating appendage conditions for item removal with mode {}.", consumptionMode);
        boolean removalAttempted = false;

        for (AppendageCondition appendage : appendages) {
            if (appendage instanceof CustomItemsCondition customItemsCondition) {
                List<CustomItemsCondition.CustomItemCondition> customItems = customItemsCondition.getItemConditions();
                // An appendage with no item entries contributes nothing and does not set the flag.
                if (customItems == null || customItems.isEmpty()) continue;

                for (CustomItemsCondition.CustomItemCondition itemCondition : customItems) {
                    // Entries without an item id are skipped, since there is nothing to look up in
                    // the registry.
                    if (itemCondition == null || itemCondition.getItemId() == null) {
                        continue;
                    }

                    // Example: an entry with consume=false is kept in modes 1 and 4 but taken in
                    // mode 3. An entry with consume=true is taken in modes 1, 3 and 4.
                    boolean consumeThisItem = switch (consumptionMode) {
                        case 1 -> itemCondition.isConsume(); // Per-item consume flag
                        case 4 -> itemCondition.isConsume(); // Per-item consume flag
                        case 3 -> true; // Consume all
                        default -> false;
                    };

                    if (consumeThisItem) {
                        MythsAndLegends.getLogger().debug("Post-Spawn Action (Mode {}): Attempting removal for Custom Item: {} x{}",
                                consumptionMode, itemCondition.getItemId(), itemCondition.getCount());
                        // The entry's count goes through unchanged. A count of zero or less makes
                        // removeSpecificItem return at once, yet the flag below is still set.
                        postSpawnHook$removeSpecificItem(player, itemCondition.getItemId(), itemCondition.getCount());
                        removalAttempted = true;
                    }
                }
            }
            else if (appendage instanceof KeyItemConditions.KeyItem keyItem) {
                // Unlike custom items, key items ignore any per-item flag and are not taken in
                // mode 4.
                boolean consumeThisKeyItem = switch (consumptionMode) {
                    case 1 -> true; // Key items are always consumed
                    case 3 -> true; // Consume all
                    default -> false;
                };

                if (consumeThisKeyItem) {
                    ResourceLocation keyItemId = keyItem.getKeyItemId();
                    if (keyItemId != null) {
                        MythsAndLegends.getLogger().debug("Post-Spawn Action (Mode {}): Attempting removal for Key Item: {}", consumptionMode, keyItemId);
                        // A key item always costs exactly one of its item, whatever else the
                        // condition asks for.
                        postSpawnHook$removeSpecificItem(player, keyItemId, 1);
                        removalAttempted = true;
                    }
                }
            }
            else if (appendage instanceof ZygardeCubeChargeCondition zygardeCondition) {
                // Same mode table as key items: only modes 1 and 3 draw on the Zygarde Cube.
                boolean consumeZygardeComponents = switch (consumptionMode) {
                    case 1 -> true;
                    case 3 -> true; // Consume all
                    default -> false;
                };

                if (consumeZygardeComponents) {
                    int cellsToConsume = zygardeCondition.getRequired_cells();
                    int coresToConsume = zygardeCondition.getRequired_cores();

                    // A condition requiring neither cells nor cores costs nothing, so the loop
                    // moves on without touching the cube.
                    if (cellsToConsume <= 0 && coresToConsume <= 0) {
                        MythsAndLegends.getLogger().trace("Post-Spawn Action (Mode {}): Zygarde condition found, but 0 cells/cores required.", consumptionMode);
                        continue;
                    }

                    MythsAndLegends.getLogger().debug("Post-Spawn Action (Mode {}): Attempting removal for Zygarde components: {} cells, {} cores", consumptionMode, cellsToConsume, coresToConsume);
                    // Only a full removal of both amounts sets the flag. A missing cube or a
                    // shortfall still records debt inside the call but leaves the flag as it was.
                    if (postSpawnHook$removeZygardeComponents(player, cellsToConsume, coresToConsume)) {
                        removalAttempted = true;
                    }
                }
            }
        }
        MythsAndLegends.getLogger().debug("Post-Spawn Action: Finished evaluating appendage conditions for mode {}. Removal attempted: {}", consumptionMode, removalAttempted);
        return removalAttempted;
    }

    /**
     * Returns true only when every requested cell and core came out of the player's Zygarde Cube.
     * Any amount that could not be taken is added as debt under the cell or core item id.
     */
    @Unique
    private boolean postSpawnHook$removeZygardeComponents(ServerPlayer player, int cellsToRemove, int coresToRemove) {
        // Repeats the caller's zero check so the method is harmless to call on its own.
        if (cellsToRemove <= 0 && coresToRemove <= 0) {
            MythsAndLegends.getLogger().trace("Post-Spawn Action: No Zygarde components specified for removal.");
            return false;
        }

        ItemStack zygardeCubeStack = ZygardeUtil.findZygardeCube(player);

        // With no cube found, the full requested amounts become debt, since nothing could be
        // removed.
        if (zygardeCubeStack == null || zygardeCubeStack.isEmpty()) {
            MythsAndLegends.getLogger().warn("Post-Spawn Action: Could not find a Zygarde Cube in {}'s inventory.", player.getName().getString());
            DebtUtils debtUtils = MythsAndLegends.getDebtUtils();
            UUID playerUuid = player.getUUID();

            // Each positive amount is recorded separately. Example: 10 cells and 0 cores with no
            // cube adds a debt of 10 under the cell id only.
            if (cellsToRemove > 0) {
                ResourceLocation cellId = Items.ZYGARDE_CELL.getId();
                if (cellId != null) {
                    MythsAndLegends.getLogger().debug("Post-Spawn Action: Adding debt for {} cells (cube not found).", cellsToRemove);
                    debtUtils.addDebt(playerUuid, cellId, cellsToRemove);
                } else {
                    MythsAndLegends.getLogger().error("Cannot add Zygarde Cell debt: Cell Item ID is null!");
                }
            }
            if (coresToRemove > 0) {
                ResourceLocation coreId = Items.ZYGARDE_CORE.getId();
                if (coreId != null) {
                    MythsAndLegends.getLogger().debug("Post-Spawn Action: Adding debt for {} cores (cube not found).", coresToRemove);
                    debtUtils.addDebt(playerUuid, coreId, coresToRemove);
                } else {
                    MythsAndLegends.getLogger().error("Cannot add Zygarde Core debt: Core Item ID is null!");
                }
            }
            return false;
        }

        MythsAndLegends.getLogger().debug("Post-Spawn Action: Found Zygarde Cube for {}. Attempting to remove {} cells and {} cores.", player.getName().getString(), cellsToRemove, coresToRemove);

        int cellsActuallyRemoved = 0;
        int coresActuallyRemoved = 0;
        // The flags start true so that a component with a requested amount of zero counts as fully
        // removed.
        boolean fullCellRemoval = true;
        boolean fullCoreRemoval = true;

        if (cellsToRemove > 0) {
            cellsActuallyRemoved = ZygardeCubeBundleItem.removeCells(zygardeCubeStack, cellsToRemove);
            if (cellsActuallyRemoved != cellsToRemove) {
                fullCellRemoval = false;
                // Only the shortfall becomes debt. Example: 10 cells requested and removeCells
                // reports 7 removed gives a debt of 3, and the method will return false.
                int debtCells = cellsToRemove - cellsActuallyRemoved;
                MythsAndLegends.getLogger().warn("Post-Spawn Action: Failed to remove the required {} cells from cube for {}. Actually removed: {}. Adding debt for {}.",
                        cellsToRemove, player.getName().getString(), cellsActuallyRemoved, debtCells);

                ResourceLocation cellId = Items.ZYGARDE_CELL.getId();
                if (cellId != null) {
                    MythsAndLegends.getDebtUtils().addDebt(player.getUUID(), cellId, debtCells);
                } else {
                    MythsAndLegends.getLogger().error("Cannot add Zygarde Cell debt: Cell Item ID is null!");
                }
            } else {
                MythsAndLegends.getLogger().debug("Post-Spawn Action: Successfully removed {} cells.", cellsActuallyRemoved);
            }
        }

        if (coresToRemove > 0) {
            // Works on the same cube stack as the cell removal, independently of whether that
            // succeeded.
            coresActuallyRemoved = ZygardeCubeBundleItem.removeCores(zygardeCubeStack, coresToRemove);
            if (coresActuallyRemoved != coresToRemove) {
                fullCoreRemoval = false;
                int debtCores = coresToRemove - coresActuallyRemoved;
                MythsAndLegends.getLogger().warn("Post-Spawn Action: Failed to remove the required {} cores from cube for {}. Actually removed: {}. Adding debt for {}.",
                        coresToRemove, player.getName().getString(), coresActuallyRemoved, debtCores);

                ResourceLocation coreId = Items.ZYGARDE_CORE.getId();
                if (coreId != null) {
                    MythsAndLegends.getDebtUtils().addDebt(player.getUUID(), coreId, debtCores);
                } else {
                    MythsAndLegends.getLogger().error("Cannot add Zygarde Core debt: Core Item ID is null!");
                }
            } else {
                MythsAndLegends.getLogger().debug("Post-Spawn Action: Successfully removed {} cores.", coresActuallyRemoved);
            }
        }

        // Flags the inventory as changed after removeCells and removeCores have worked on the cube
        // stack.
        player.getInventory().setChanged();

        // A partial result on either component makes the whole call report failure, even if the
        // other component was removed in full.
        boolean overallSuccess = fullCellRemoval && fullCoreRemoval;
        if (overallSuccess) {
            MythsAndLegends.getLogger().info("Post-Spawn Action: Successfully removed exact required amounts ({} cells, {} cores) from Zygarde Cube for player {}.",
                    cellsToRemove, coresToRemove, player.getName().getString());
        } else {
            MythsAndLegends.getLogger().warn("Post-Spawn Action: Failed to remove exact required amounts (Needed:{}/{}, Removed:{}/{}) for player {}. Debt may have been added.",
                    cellsToRemove, coresToRemove, cellsActuallyRemoved, coresActuallyRemoved, player.getName().getString());
        }
        return overallSuccess;
    }

    /**
     * Resolves the id to an item and asks InventoryUtils to remove count of it, looking into
     * bundles and shulker boxes as the config allows. If that call reports failure, the full
     * count, not a computed shortfall, is added as debt.
     */
    @Unique
    private void postSpawnHook$removeSpecificItem(ServerPlayer player, ResourceLocation itemId, int count) {
        if (count <= 0) {
            MythsAndLegends.getLogger().trace("Post-Spawn Action: Skipping removal for item {} with count {}", itemId, count);
            return;
        }

        Item itemToRemove = postSpawnHook$getItemFromRegistries(itemId);
        // An id that resolves to nothing, or to air, is logged and skipped without any debt being
        // added.
        if (itemToRemove == null || itemToRemove == net.minecraft.world.item.Items.AIR) {
            MythsAndLegends.getLogger().warn("Post-Spawn Action: Could not find item in registry for ID: {}. Cannot remove from player {}.", itemId, player.getName().getString());
            return;
        }

        MythsAndLegends.getLogger().debug("Post-Spawn Action: Attempting to remove {}x {} ({}) for player {}", count, itemId, itemToRemove.getDescription().getString(), player.getName().getString());

        boolean checkBundles = postSpawnHook$config.inventory_check_bundles;
        boolean checkShulkers = postSpawnHook$config.inventory_check_shulker_boxes;

        if (!InventoryUtils.removeItemFromInventory(player, itemToRemove, count, checkBundles, checkShulkers)) {
            MythsAndLegends.getLogger().warn("Post-Spawn Action: Item {} not found/insufficient ({}/{}) in inventory for {}, adding debt.", itemId, "X", count, player.getName().getString());
            DebtUtils debtUtils = MythsAndLegends.getDebtUtils();
            debtUtils.addDebt(player.getUUID(), itemId, count);
        } else {
            MythsAndLegends.getLogger().debug("Post-Spawn Action: Successfully removed {}x {} for player {}", count, itemId, player.getName().getString());
            player.getInventory().setChanged();
        }
    }

    /**
     * BuiltInRegistries.ITEM is a defaulted registry, so an unknown id comes back as air rather
     * than null. The air check turns that into null here, which also means minecraft:air itself is
     * reported as missing.
     */
    @Unique
    private Item postSpawnHook$getItemFromRegistries(ResourceLocation itemId) {
        Item item = BuiltInRegistries.ITEM.get(itemId);
        if (item != null && item != net.minecraft.world.item.Items.AIR) {
            return item;
        }
        MythsAndLegends.getLogger().error("Post-Spawn Action: Item ID {} not found in Registries.ITEM.", itemId);
        return null;
    }
}
