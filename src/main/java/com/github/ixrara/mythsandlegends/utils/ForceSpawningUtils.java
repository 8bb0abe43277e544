/*
 * Forces a spawn of the spawn detail tied to a mod key item, in an area around a player, by
 * driving Cobblemon's per-player spawner directly. Item use and command calls both lead into
 * forceSpawnInternal, which checks the config switch, the item, the player's stored key-item data,
 * the cooldown and the vouchers, then saves the cooldown timestamp before any spawn work. It then
 * builds a SpawningArea centred on the player, prospects it into a WorldSlice, resolves spawning
 * contexts, and asks the selector once per context until a chosen detail carries a condition for
 * the key item. After a successful spawn, extra custom items or Zygarde cells and cores may be
 * taken according to the consumption mode, and any Zygarde shortfall is recorded as debt. Every
 * outcome is reported to the command source if one was given, otherwise to the player's action
 * bar.
 */
package com.github.ixrara.mythsandlegends.utils;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.spawning.CobblemonWorldSpawnerManager;
import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.WorldSlice;
import com.cobblemon.mod.common.api.spawning.condition.AppendageCondition;
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;
import com.cobblemon.mod.common.api.spawning.context.AreaSpawningContext;
import com.cobblemon.mod.common.api.spawning.detail.EntitySpawnResult;
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawner;
import com.cobblemon.mod.common.api.spawning.spawner.SpawningArea;
import com.cobblemon.mod.common.config.CobblemonConfig;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item.KeyItemCondition;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item.ZygardeCubeChargeCondition;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item.custom.CustomItemsCondition;
import com.github.ixrara.mythsandlegends.commands.Commands;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;
import com.github.ixrara.mythsandlegends.items.ZygardeCubeBundleItem;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Utility class for handling the forced spawning logic triggered by specific items.
 */
public class ForceSpawningUtils {
    /**
     * Entry point called by item use events.
     */
    public static InteractionResult forceSpawnFromItemUse(Level world, Player playerEntity, InteractionHand hand, String keyItemIdentifierPath) {
        // Only a ServerPlayer goes on. Item use always passes consumeVoucher true, ignoreCooldown
        // false and no feedback source, so messages go to the action bar and a cooldown failure
        // also re-applies the vanilla item cooldown overlay.
        if (playerEntity instanceof ServerPlayer serverPlayer) {
            // Pass the item stack in the used hand so item-based checks (cooldowns) apply to it.
            return forceSpawnInternal(
                    world,
                    serverPlayer,
                    keyItemIdentifierPath,
                    true,
                    false,
                    null,
                    playerEntity.getItemInHand(hand));
        }
        // Any other Player, such as the client-side copy seen during item use, gets FAIL with no
        // message.
        return InteractionResult.FAIL;
    }

    /**
     * Entry point called by commands or other triggers. Resolves the item from the path.
     */
    public static InteractionResult forceSpawnByKeyItem(Level world, ServerPlayer playerEntity, String keyItemIdentifierPath, boolean consumeVoucher, boolean ignoreCooldown, CommandSourceStack feedbackSource) {
        // Resolve the item stack from the path for consistent item-based logic.
        ResourceLocation itemId = ResourceLocation.fromNamespaceAndPath("mythsandlegends", keyItemIdentifierPath);

        // An unregistered path gives null here rather than an exception.
        Item keyItem = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);

        // ItemStack.EMPTY holds Items.AIR. An unresolved path still fails in forceSpawnInternal,
        // because it resolves the same path again and stops with the "Invalid Key Item Path"
        // message.
        ItemStack itemStack = keyItem != null ? new ItemStack(keyItem) : ItemStack.EMPTY;

        // When the path resolves, the new stack holds the key item itself, so forceSpawnInternal
        // checks it against KEY_ITEM_IDS rather than taking its AIR branch.
        return forceSpawnInternal(world, playerEntity, keyItemIdentifierPath, consumeVoucher, ignoreCooldown, feedbackSource, itemStack);
    }

    /**
     * Internal helper for the core force spawn logic.
     */
    private static InteractionResult forceSpawnInternal(
            Level world,
            ServerPlayer playerEntity,
            String keyItemIdentifierPath,
            boolean consumeVoucher,
            boolean ignoreCooldown,
            CommandSourceStack feedbackSource,
            ItemStack itemStackUsed
    ) {
        // Config and the cooldown storage are read once per call. The storage is keyed by player
        // UUID and item, so the same instance serves every player.
        ConfigVariables modConfig = MythsAndLegends.getConfigManager().getConfig();
        ItemCooldownStorage cooldownStorage = MythsAndLegends.getItemCooldownStorage();

        // --- Initial Checks & Item Determination ---
        if (!modConfig.enable_force_spawning) {
            MythsAndLegends.getLogger().debug("Force spawning is disabled in config.");
            sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.error.disabled"));
            return InteractionResult.FAIL;
        }
        // The check must stay ahead of the spawning code, because the later cast to ServerLevel
        // depends on it.
        if (world.isClientSide) {
            MythsAndLegends.getLogger().warn("forceSpawnInternal called on client side!");
            return InteractionResult.FAIL;
        }

        // item and itemId may be replaced by the required key item in the AIR branch below.
        // Cooldowns and vouchers are keyed on whatever they end up holding.
        UUID playerId = playerEntity.getUUID();
        Item item = itemStackUsed.getItem();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        ResourceLocation requiredKeyItemId = ResourceLocation.fromNamespaceAndPath("mythsandlegends", keyItemIdentifierPath); // Path -> ID
        Item requiredKeyItem = BuiltInRegistries.ITEM.getOptional(requiredKeyItemId).orElse(null);

        // This is reached when the path names no registered item. It is the only failure that
        // covers both entry points before anything in the used stack is looked at.
        if (requiredKeyItem == null) {
            MythsAndLegends.getLogger().error("The required key item identifier '{}' does not resolve to a valid item!", requiredKeyItemId);
            sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.error.internal", "Invalid Key Item Path"));
            return InteractionResult.FAIL;
        }
        // An empty hand gives Items.AIR, and the required key item takes its place so that
        // cooldown and voucher keys still name a real item. Command calls reach this only with a
        // resolved stack, so they go to the KEY_ITEM_IDS test instead.
        if (item == Items.AIR) { // Command case
            item = requiredKeyItem;
            itemId = requiredKeyItemId;
            MythsAndLegends.getLogger().debug("Resolved item from path for command/logic: {}", itemId);
        } else if (!com.github.ixrara.mythsandlegends.items.Items.KEY_ITEM_IDS.contains(itemId)) { // Non-command case, check if used item is a mod item
            // Only membership in KEY_ITEM_IDS is tested, not equality with requiredKeyItem. Any
            // tracked item that is used therefore passes, and the cooldown below is keyed on that
            // item.
            MythsAndLegends.getLogger().warn("Attempted force spawn with non-tracked item reference: {}", itemId);
            sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.error.invalid_item", itemId.toString()));
            return InteractionResult.FAIL;
        }

        // --- Player Knowledge Check ---
        if (!PlayerDataUtils.getPlayerData(playerEntity).hasItem(requiredKeyItem)) {
            String itemNameForMsg = requiredKeyItem.getDescription().getString();
            MythsAndLegends.getLogger().debug("Player {} does not have required key item {} ({}) in persistent data", playerId, itemNameForMsg, requiredKeyItemId);
            sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.error.missing_key_item", itemNameForMsg));
            return InteractionResult.FAIL;
        }

        // --- Cooldown & Voucher Determination ---
        int cooldownSeconds = modConfig.force_spawn_item_cooldown;
        int maxVouchers = modConfig.force_spawning_vouchers;
        // Each force spawn asks for exactly one voucher, checked against the configured maximum.
        int requiredVouchers = 1;

        // ignoreCooldown skips only this check. The timestamp and the visual cooldown further down
        // are still applied.
        if (!ignoreCooldown) {
            // The remaining ticks come from the saved timestamp and the configured seconds. Zero
            // or less means the cooldown has run out.
            int remainingTicks = ItemCooldownStorage.calculateRemainingCooldownTicks(cooldownStorage, playerId, item, cooldownSeconds);
            if (remainingTicks > 0) {
                MythsAndLegends.getLogger().debug("Cooldown active for player {} (Item: {}, Global Check: {}). Ticks remaining: {}", playerId, itemId, modConfig.global_item_cooldown, remainingTicks);
                String remainingTime = Commands.formatTicksToTime(remainingTicks);
                // Which message is sent depends on global_item_cooldown: the global wording omits
                // the item name and the per-item wording includes it.
                Component feedbackMsg = modConfig.global_item_cooldown
                        ? Component.translatable("commands.mythsandlegends.forcespawn.error.cooldown_global", remainingTime)
                        : Component.translatable("commands.mythsandlegends.forcespawn.error.cooldown", item.getDescription(), remainingTime);
                sendFeedback(feedbackSource, playerEntity, feedbackMsg);
                // With no command source this is item use, so the client's cooldown overlay is
                // restarted for the remaining ticks. Its display then matches the server-side
                // block.
                if (feedbackSource == null) {
                    playerEntity.getCooldowns().addCooldown(item, remainingTicks);
                }
                return InteractionResult.FAIL;
            }
        }

        // Vouchers are checked only when they are enabled in config and the caller asks for it.
        // Commands may pass consumeVoucher false to bypass them.
        if (modConfig.enable_vouchers && consumeVoucher) {
            // hasEnoughVouchers is given the required count of 1 and the configured maximum. A
            // false result stops the spawn before any timestamp is written.
            if (!cooldownStorage.hasEnoughVouchers(playerId, item, requiredVouchers, maxVouchers)) {
                MythsAndLegends.getLogger().debug("Out of vouchers for player {} (Item: {}, Global Check: {})", playerId, itemId, modConfig.global_item_vouchers);
                Component feedbackMsg = modConfig.global_item_vouchers
                        ? Component.translatable("commands.mythsandlegends.forcespawn.error.no_vouchers_global", maxVouchers)
                        : Component.translatable("commands.mythsandlegends.forcespawn.error.no_vouchers", item.getDescription(), maxVouchers);
                sendFeedback(feedbackSource, playerEntity, feedbackMsg);
                return InteractionResult.FAIL;
            }
        }

        // --- Apply Cooldown & Timestamp ---
        MythsAndLegends.getLogger().debug("Applying cooldown and saving timestamp for player {}, item {}", playerId, itemId);
        // The timestamp is saved before the spawner is even looked up. Every later failure (no
        // spawner, bad dimensions, no area, no match) still leaves the player on cooldown.
        cooldownStorage.saveCooldownTimestamp(playerId, item);
        if (cooldownSeconds > 0) {
            // Seconds become game ticks at 20 per second, so 300 seconds gives 6000 ticks. This
            // overlay is applied on the command path as well.
            int cooldownTicks = cooldownSeconds * 20;
            playerEntity.getCooldowns().addCooldown(item, cooldownTicks);
            MythsAndLegends.getLogger().debug("Applied visual cooldown of {} ticks for item {}", cooldownTicks, itemId);
        } else {
            MythsAndLegends.getLogger().debug("Cooldown seconds is 0, skipping visual cooldown application.");
        }

        // --- Attempt Force Spawn ---
        MythsAndLegends.getLogger().debug("Attempting force spawn for key item condition {} triggered by {}", keyItemIdentifierPath, playerEntity.getName().getString());

        // Cobblemon keeps one PlayerSpawner per player UUID. The map gives null if this player has
        // none registered.
        PlayerSpawner spawner = CobblemonWorldSpawnerManager.INSTANCE.getSpawnersForPlayers().get(playerEntity.getUUID());

        if (spawner == null) {
            MythsAndLegends.getLogger().error("No PlayerSpawner found for player {}", playerId);
            sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.error.internal", "No Spawner"));
            return InteractionResult.FAIL;
        }

        // The configured pool name is matched against bucket names without regard to case, and the
        // first match wins. With no match the value is null.
        SpawnBucket spawnBucket = Cobblemon.INSTANCE.getBestSpawner().getConfig().getBuckets().stream()
                .filter(b -> modConfig.force_spawning_spawn_pool.equalsIgnoreCase(b.name))
                .findFirst()
                .orElse(null);

        SpawnCause cause;
        if (spawnBucket == null) {
            MythsAndLegends.getLogger().warn("Configured force spawn pool '{}' not found. Using default bucket selection.", modConfig.force_spawning_spawn_pool);
            // With no configured bucket, the spawner's own chooseBucket picks one, as it would for
            // a natural spawn.
            cause = new SpawnCause(spawner, spawner.chooseBucket(), spawner.getCauseEntity());
        } else {
            MythsAndLegends.getLogger().debug("Using spawn bucket from config: {}", spawnBucket.name);
            cause = new SpawnCause(spawner, spawnBucket, spawner.getCauseEntity());
        }

        CobblemonConfig cobblemonConfig = Cobblemon.INSTANCE.getConfig();
        // A configured value of -1 means "use Cobblemon's world slice setting". Any other value is
        // used as given, so 0 or other negatives are caught by the check below.
        int sliceDiameter = (modConfig.force_spawn_check_width == -1) ? cobblemonConfig.getWorldSliceDiameter() : modConfig.force_spawn_check_width;
        int sliceHeight = (modConfig.force_spawn_check_height == -1) ? cobblemonConfig.getWorldSliceHeight() : modConfig.force_spawn_check_height;

        // A zero or negative size would give an empty or inverted area, so the attempt stops here.
        // The cooldown has already been applied by this point.
        if (sliceDiameter <= 0 || sliceHeight <= 0) {
            MythsAndLegends.getLogger().warn("Invalid slice dimensions configured or defaulted: height={}, diameter={}. Aborting spawn.", sliceHeight, sliceDiameter);
            sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.error.invalid_dimensions"));
            return InteractionResult.FAIL;
        }

        // The area is centred on the player horizontally. Example: x = 100.3 and diameter 16 give
        // floor(100.3 - 8) = 92, so the area covers blocks 92 to 107.
        int baseX = (int) Math.floor(playerEntity.getX() - (sliceDiameter / 2.0f));
        int baseY = (int) Math.floor(playerEntity.getY() - (sliceHeight / 2.0f));
        int baseZ = (int) Math.floor(playerEntity.getZ() - (sliceDiameter / 2.0f));
        int minY = world.getMinBuildHeight();
        // The upper bound keeps the whole slice below the build limit. Example: build limits -64
        // and 320 with level height 384 give min(319, 384) - 16 = 303 for a height of 16.
        int maxY = Math.min(world.getMaxBuildHeight() - 1, playerEntity.level().getHeight()) - sliceHeight;
        // baseY is clamped into [minY, maxY]. Because min is applied first and max second, minY
        // wins if maxY falls below it. Example: a player at y = 318 with height 16 gives 310,
        // which is clamped to 303.
        baseY = Math.max(minY, Math.min(baseY, maxY));

        // The cast succeeds only because client-side calls were rejected above.
        SpawningArea area = new SpawningArea(cause, (ServerLevel) world, baseX, baseY, baseZ, sliceDiameter, sliceHeight, sliceDiameter);
        // The area object is logged as it stands, which helps in matching prospecting failures to
        // their coordinates.
        MythsAndLegends.getLogger().debug("Calculated SpawningArea for force spawn: {}", area);

        // Atomic holders let the lambda in ifPresent report its result. Plain locals could not be
        // assigned from inside it.
        AtomicBoolean spawnSuccessful = new AtomicBoolean(false);
        AtomicReference<SpawnDetail> spawnedDetail = new AtomicReference<>(null);

        try {
            // Prospecting reads the world blocks inside the area into a WorldSlice. Any
            // IllegalStateException thrown anywhere in this try block is reported as an invalid
            // area.
            WorldSlice slice = spawner.getProspector().prospect(spawner, area);

            if (slice == null) {
                MythsAndLegends.getLogger().debug("Prospecting found no potential spawn points in the area.");
                sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.error.no_area"));
                return InteractionResult.FAIL;
            }

            // The resolver turns the slice into spawning contexts, using the spawner's own context
            // calculators.
            List<AreaSpawningContext> contexts = spawner.getResolver().resolve(spawner, spawner.getContextCalculators(), slice);

            if (contexts.isEmpty()) {
                MythsAndLegends.getLogger().debug("No spawnable contexts found after resolving slice for area: {}", area);
                sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.error.no_context"));
                return InteractionResult.FAIL;
            }

            // Next, each context is offered to the selector on its own, in list order. The first
            // non-null selection whose detail matches the key item is spawned, and no later
            // context is tried. A context counts only through the single detail the selector
            // returns for it.
            MythsAndLegends.getLogger().debug("Found {} spawnable contexts for force spawn.", contexts.size());

            // Attempt to select the specifically required SpawnDetail
            contexts.stream()
                    .map(context -> spawner.getSpawningSelector().select(spawner, List.of(context)))
                    .filter(Objects::nonNull)
                    .filter(selectionPair -> isSpawnDetailForKeyItem(selectionPair.getSecond(), keyItemIdentifierPath))
                    .limit(1)
                    .findFirst()
                    .ifPresent(selection -> {
                        // The pair holds the context first and the spawn detail second.
                        MythsAndLegends.getLogger().debug("Selected spawn detail {} for context {} matching key item {}", selection.getSecond().getDisplayName(), selection.getFirst(), keyItemIdentifierPath);
                        if (selection.getSecond() != null && selection.getFirst() != null) {
                            // doSpawn builds the action for the chosen context. executeSpawnAction
                            // then carries it out.
                            SpawnAction<?> spawnAction = selection.getSecond().doSpawn(selection.getFirst());
                            try {
                                if (spawnAction != null) {
                                    executeSpawnAction(spawnAction);
                                    MythsAndLegends.getLogger().info("Successfully executed spawn action for {} via force spawn!", selection.getSecond().getDisplayName());
                                    // The flags are set only after executeSpawnAction returns
                                    // without throwing. A null action or an exception leaves them
                                    // unset, which leads to the action_failed message.
                                    spawnSuccessful.set(true);
                                    spawnedDetail.set(selection.getSecond());
                                } else {
                                    MythsAndLegends.getLogger().error("doSpawn returned a null SpawnAction for detail {}", selection.getSecond().getDisplayName());
                                }
                            } catch (Exception e1) {
                                // Exceptions from the action are logged and absorbed here, so they
                                // never reach the outer catch blocks.
                                MythsAndLegends.getLogger().error("Error executing spawn action for " + selection.getSecond().getDisplayName(), e1);
                            }
                        } else {
                            MythsAndLegends.getLogger().error("Critical Error: Null context or detail in selected pair! Context: {}, Detail: {}", selection.getFirst(), selection.getSecond());
                        }
                    });

            // Success here means an action was completed for a matching detail.
            if (spawnSuccessful.get()) {
                SpawnDetail detail = spawnedDetail.get(); // Get stored detail
                if (detail != null) { // Check if detail was actually captured
                    String displayName = detail.getDisplayName();

                    // Extra items are taken only after a successful spawn and before the success
                    // message. A failed spawn costs nothing beyond the cooldown.
                    consumeAdditionalItemsAfterForceSpawn(playerEntity, detail, modConfig.item_consumption_mode);

                    // A null display name falls back to the generic success message, so either way
                    // the caller still gets a SUCCESS result.
                    if (displayName != null) {
                        sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.success_spawned", displayName));
                    } else {
                        MythsAndLegends.getLogger().warn("SpawnDetail {} provided a null display name. Using generic success message.", detail.getId());
                        sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.success"));
                    }
                } else {
                    MythsAndLegends.getLogger().warn("Spawn was marked successful but SpawnDetail reference was null. Using generic success message.");
                    sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.success"));
                }
                return InteractionResult.SUCCESS;
            } else {
                // Selection is run again over every context to decide which failure message to
                // send. If no selection matches the key item, the player gets no_match; otherwise
                // a matching detail was chosen but its spawn did not complete, so the player gets
                // action_failed.
                boolean matchAttempted = contexts.stream().map(context -> spawner.getSpawningSelector().select(spawner, List.of(context))).filter(Objects::nonNull).anyMatch(selectionPair -> isSpawnDetailForKeyItem(selectionPair.getSecond(), keyItemIdentifierPath));
                if (!matchAttempted) {
                    MythsAndLegends.getLogger().debug("Found contexts, but no spawn detail matched the specific key item condition: {}", keyItemIdentifierPath);
                    sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.error.no_match", keyItemIdentifierPath));
                } else {
                    sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.error.action_failed"));
                }
                return InteractionResult.FAIL;
            }
        } catch (IllegalStateException e) {
            // This covers an IllegalStateException from prospecting or from any later step in the
            // try block.
            MythsAndLegends.getLogger().error("Failed to prospect area during force spawn: {}", area, e);
            sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.error.invalid_area"));
            return InteractionResult.FAIL;
        } catch (Exception e) {
            // Any other exception ends in a generic internal error, so a failure never escapes to
            // the item-use or command caller.
            MythsAndLegends.getLogger().error("Unexpected error during force spawn process for key item {}", keyItemIdentifierPath, e);
            sendFeedback(feedbackSource, playerEntity, Component.translatable("commands.mythsandlegends.forcespawn.error.internal", "Unexpected Error"));
            return InteractionResult.FAIL;
        }
    }

    // --- Helper Methods (sendFeedback, isSpawnDetailForKeyItem, executeSpawnAction) ---
    private static void sendFeedback(CommandSourceStack source, ServerPlayer player, Component message) {
        // Command callers get every message through sendFailure, success messages included.
        // Without a source the message goes to the player's action bar, which is what the true
        // flag selects.
        if (source != null) { source.sendFailure(message); }
        else if (player != null) { player.displayClientMessage(message, true); }
    }

    /**
     * A detail matches when any appendage of any of its conditions is a KeyItemCondition whose id
     * path equals the key path, ignoring case. The namespace is ignored, so any_mod:some_item
     * matches the path SOME_ITEM.
     */
    private static boolean isSpawnDetailForKeyItem(SpawnDetail detail, String keyItemIdentifierPath) {
        MythsAndLegends.getLogger().debug("Checking Detail: {} against KeyItemPath: {}", detail.getId(), keyItemIdentifierPath);
        for (SpawningCondition<?> condition : detail.getConditions()) {
            List<AppendageCondition> appendages = condition.getAppendages();
            for (AppendageCondition appendage : appendages) {
                if (appendage instanceof KeyItemCondition keyItemCondition) {
                    ResourceLocation conditionIdentifier = keyItemCondition.getKeyItemId();
                    if (conditionIdentifier != null && conditionIdentifier.getPath().equalsIgnoreCase(keyItemIdentifierPath)) {
                        MythsAndLegends.getLogger().debug("Match found via KeyItemCondition appendage: {}", conditionIdentifier);
                        return true;
                    }
                }
                // Only the cube's own force spawn matches a detail through a nonzero Zygarde cell or
                // core requirement.
                if(keyItemIdentifierPath.equals("zygarde_cube") && appendage instanceof ZygardeCubeChargeCondition zygardeCubeChargeCondition) {
                    // This comparison is case-sensitive, unlike the KeyItemCondition path match
                    // above. A charge condition that requires zero cells and zero cores matches
                    // nothing.
                    if(zygardeCubeChargeCondition.getRequired_cells() > 0 || zygardeCubeChargeCondition.getRequired_cores() > 0)
                        return true;
                }
            }
        }
        MythsAndLegends.getLogger().debug("No matching KeyItemCondition found for path: {}", keyItemIdentifierPath);
        return false;
    }

    /**
     * complete() carries out the spawn. The callbacks on its future do nothing with the result and
     * turn any exceptional completion into null, so forceSpawnInternal sees only whether
     * complete() itself threw.
     */
    public static void executeSpawnAction(SpawnAction<?> spawnAction) {
        spawnAction.complete();
        spawnAction.getFuture()
                .thenAccept(result -> {
                    if (result instanceof EntitySpawnResult result1) {
                    }
                })
                .exceptionally(throwable -> {
                    return null;
                });
    }

    /**
     * Consumes additional items/components based on the configured consumption mode
     * after a successful force spawn, by iterating through the detail's AppendageCondition instances.
     *
     * @param player The player.
     * @param detail The spawn detail (used to find CustomItemsCondition, ZygardeCubeChargeCondition, etc.).
     * @param consumptionMode The global item consumption mode from config.
     */
    private static void consumeAdditionalItemsAfterForceSpawn(ServerPlayer player, SpawnDetail detail, int consumptionMode) {
        // --- Modes 0 and 1 skip additional consumption in Force Spawn ---
        if (consumptionMode == 0 || consumptionMode == 1) {
            // Modes 2 and 3 take every custom item and any Zygarde cells and cores. Mode 4 takes
            // only custom items flagged consume and leaves Zygarde parts alone. Any other value
            // passes this return, consumes nothing and ends in the "no additional items" log.
            MythsAndLegends.getLogger().debug("Force Spawn: Skipping additional item consumption for mode {}", consumptionMode);
            return;
        }

        // --- Other modes - Consume Custom Items and/or Zygarde components defined on the detail ---
        MythsAndLegends.getLogger().debug("Force Spawn: Checking for additional items to consume for detail {} with mode {}", detail.getName(), consumptionMode);
        // This flag decides whether player data is refreshed at the end, so that refresh happens
        // at most once per call.
        boolean removalAttempted = false; // Track if we actually tried to remove

        // Iterate through ALL conditions and their appendages to find CustomItemsCondition and ZygardeCubeChargeCondition instances.
        for (SpawningCondition<?> condition : detail.getConditions()) {
            List<AppendageCondition> appendages = condition.getAppendages();
            // Conditions without appendages add nothing to consume.
            if (appendages == null || appendages.isEmpty()) {
                continue; // Skip if no appendages for this condition
            }
            // Iterate through appendages within the current condition
            for (AppendageCondition appendage : appendages) {
                // Check if this appendage is a CustomItemsCondition
                if (appendage instanceof CustomItemsCondition customItemsCond) {
                    List<CustomItemsCondition.CustomItemCondition> items = customItemsCond.getItemConditions();
                    // A null list is skipped. Entries that are null or have no item id are skipped
                    // below.
                    if (items == null) continue;

                    for (CustomItemsCondition.CustomItemCondition itemCond : items) {
                        if (itemCond != null && itemCond.getItemId() != null) {
                            // Modes 2 and 3 consume every custom item; mode 4 only those flagged to consume
                            boolean consumeThis = consumptionMode == 2 || consumptionMode == 3 || (consumptionMode == 4 && itemCond.isConsume());
                            // Each item id is looked up in the item registry at the moment of
                            // removal. removalAttempted is set even if InventoryUtils finds fewer
                            // than the count.
                            if (consumeThis) {
                                MythsAndLegends.getLogger().debug("Force Spawn (Mode {}): Consuming additional Custom Item: {} x{}", consumptionMode, itemCond.getItemId(), itemCond.getCount());
                                InventoryUtils.removeItemFromInventory(player, BuiltInRegistries.ITEM.get(itemCond.getItemId()).asItem(), itemCond.getCount(),
                                        MythsAndLegends.getConfigManager().getConfig().inventory_check_bundles,
                                        MythsAndLegends.getConfigManager().getConfig().inventory_check_bundles);
                                removalAttempted = true;
                            }
                        }
                    }
                } else if(appendage instanceof ZygardeCubeChargeCondition zygardeCond) {
                    // Zygarde cells and cores are taken only in modes 2 and 3, whatever flags the
                    // condition carries.
                    boolean consumeThis = (consumptionMode == 2 || consumptionMode == 3);
                    if(consumeThis) {
                        int cells = zygardeCond.getRequired_cells();
                        int cores = zygardeCond.getRequired_cores();
                        if (cells > 0 || cores > 0) {
                            MythsAndLegends.getLogger().debug("Force Spawn (Mode {}): Consuming additional Zygarde components: {} cells, {} cores", consumptionMode, cells, cores);
                            // Any part that cannot be taken from the cube becomes debt inside this
                            // helper, so this call site does not check its result.
                            removeZygardeComponentsFromPlayer(player, cells, cores);
                            removalAttempted = true;
                        }
                    }
                }
            }
        }

        if (removalAttempted) {
            MythsAndLegends.getLogger().debug("Force Spawn: Additional item consumption finished for mode {}. Triggering inventory update.", consumptionMode);
            // The player data is refreshed once after every removal has been attempted.
            PlayerDataUtils.updatePlayerData(player);
        } else {
            MythsAndLegends.getLogger().debug("Force Spawn: No additional items required or consumed for mode {}.", consumptionMode);
        }
    }

    /**
     * Directly removes the specified number of Zygarde Cells and Cores from the player's Zygarde Cube.
     * Finds the cube and modifies its internal components.
     * If components cannot be fully removed, adds debt.
     *
     * @param player The player.
     * @param cellsToRemove The number of cells to remove.
     * @param coresToRemove The number of cores to remove.
     * @return True if the cube was found and the exact amounts were removed, false otherwise.
     */
    private static boolean removeZygardeComponentsFromPlayer(ServerPlayer player, int cellsToRemove, int coresToRemove) {
        // With nothing requested, the method returns false without searching for a cube or
        // recording debt. The caller already filters this case out.
        if (cellsToRemove <= 0 && coresToRemove <= 0) {
            MythsAndLegends.getLogger().trace("Force Spawn Removal: No Zygarde components specified for removal.");
            return false; // Nothing to do
        }

        // The cube is found through ZygardeUtil. A null result and an empty stack are both handled
        // by the missing-cube branch.
        ItemStack zygardeCubeStack = ZygardeUtil.findZygardeCube(player);

        if (zygardeCubeStack != null && !zygardeCubeStack.isEmpty()) {
            MythsAndLegends.getLogger().debug("Force Spawn Removal: Found Zygarde Cube. Attempting to remove {} cells, {} cores.", cellsToRemove, coresToRemove);
            int cellsActuallyRemoved = 0;
            int coresActuallyRemoved = 0;
            boolean fullCellRemoval = true;
            boolean fullCoreRemoval = true;

            // Remove Cells
            if (cellsToRemove > 0) {
                // removeCells returns how many cells it actually removed. Example: 10 needed with
                // 6 in the cube leaves a debt of 4 cells.
                cellsActuallyRemoved = ZygardeCubeBundleItem.removeCells(zygardeCubeStack, cellsToRemove);
                if (cellsActuallyRemoved != cellsToRemove) {
                    fullCellRemoval = false;
                    int debtCells = cellsToRemove - cellsActuallyRemoved;
                    MythsAndLegends.getLogger().warn("Force Spawn Removal: Failed to remove required {} cells. Removed: {}. Adding debt for {}.", cellsToRemove, cellsActuallyRemoved, debtCells);
                    ResourceLocation cellId = com.github.ixrara.mythsandlegends.items.Items.ZYGARDE_CELL.getId();
                    // Debt is recorded only when the cell item has an id. Otherwise the shortfall
                    // is only logged.
                    if(cellId != null) {
                        MythsAndLegends.getDebtUtils().addDebt(player.getUUID(), cellId, debtCells);
                    } else {
                        MythsAndLegends.getLogger().error("Cannot add Zygarde Cell debt: Cell Item ID is null!");
                    }
                } else {
                    MythsAndLegends.getLogger().debug("Force Spawn Removal: Successfully removed {} cells.", cellsActuallyRemoved);
                }
            }

            // Remove Cores
            if (coresToRemove > 0) {
                // Cores follow the same rule as cells. Any shortfall is recorded as core debt
                // under the core item's id.
                coresActuallyRemoved = ZygardeCubeBundleItem.removeCores(zygardeCubeStack, coresToRemove);
                if (coresActuallyRemoved != coresToRemove) {
                    fullCoreRemoval = false;
                    int debtCores = coresToRemove - coresActuallyRemoved;
                    MythsAndLegends.getLogger().warn("Force Spawn Removal: Failed to remove required {} cores. Removed: {}. Adding debt for {}.", coresToRemove, coresActuallyRemoved, debtCores);
                    ResourceLocation coreId = com.github.ixrara.mythsandlegends.items.Items.ZYGARDE_CORE.getId();
                    if(coreId != null) {
                        MythsAndLegends.getDebtUtils().addDebt(player.getUUID(), coreId, debtCores);
                    } else {
                        MythsAndLegends.getLogger().error("Cannot add Zygarde Core debt: Core Item ID is null!");
                    }
                } else {
                    MythsAndLegends.getLogger().debug("Force Spawn Removal: Successfully removed {} cores.", coresActuallyRemoved);
                }
            }

            // The cube's contents were changed in place, so the inventory is marked changed for
            // the change to be saved and synced.
            player.getInventory().setChanged();
            // A part that was not requested counts as fully removed. Requesting only cells that
            // were all removed therefore returns true.
            boolean overallSuccess = fullCellRemoval && fullCoreRemoval;
            if (overallSuccess) {
                MythsAndLegends.getLogger().info("Force Spawn Removal: Successfully removed exact required amounts ({} cells, {} cores) from Zygarde Cube.", cellsToRemove, coresToRemove);
            } else {
                MythsAndLegends.getLogger().warn("Force Spawn Removal: Failed to remove exact required amounts (Needed:{}/{}, Removed:{}/{}. Debt may have been added.", cellsToRemove, coresToRemove, cellsActuallyRemoved, coresActuallyRemoved);
            }
            return overallSuccess;
        } else {
            // With no cube, the whole requested amount of each part becomes debt, and false is
            // returned.
            MythsAndLegends.getLogger().warn("Force Spawn Removal: Could not find a Zygarde Cube in {}'s inventory.", player.getName().getString());
            // If no cube found, all required components become debt
            DebtUtils debtUtils = MythsAndLegends.getDebtUtils();
            UUID playerUuid = player.getUUID();

            // Each part becomes debt only if it was requested and its item has an id, matching the
            // rules used when a cube is found.
            if (cellsToRemove > 0) {
                ResourceLocation cellId = com.github.ixrara.mythsandlegends.items.Items.ZYGARDE_CELL.getId();
                if (cellId != null) {
                    MythsAndLegends.getLogger().debug("Force Spawn Removal: Adding debt for {} cells (cube not found).", cellsToRemove);
                    debtUtils.addDebt(playerUuid, cellId, cellsToRemove);
                } else {
                    MythsAndLegends.getLogger().error("Cannot add Zygarde Cell debt: Cell Item ID is null!");
                }
            }
            if (coresToRemove > 0) {
                ResourceLocation coreId = com.github.ixrara.mythsandlegends.items.Items.ZYGARDE_CORE.getId();
                if (coreId != null) {
                    MythsAndLegends.getLogger().debug("Force Spawn Removal: Adding debt for {} cores (cube not found).", coresToRemove);
                    debtUtils.addDebt(playerUuid, coreId, coresToRemove);
                } else {
                    MythsAndLegends.getLogger().error("Cannot add Zygarde Core debt: Core Item ID is null!");
                }
            }
            return false;
        }
    }
}
