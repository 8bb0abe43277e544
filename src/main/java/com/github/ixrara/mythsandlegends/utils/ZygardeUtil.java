/*
 * Server-side handlers that check a player's request against a Zygarde Pokémon and, if it passes,
 * switch its form while moving cells and cores into or out of a Zygarde cube item the player
 * carries. Both public handlers run the same gates in order: config flag, player and level, entity
 * lookup by UUID, species, ownership, then cube presence. They then pick a target form from the
 * current form name, check the cube's counts or free space, and call attemptZygardeFormChange.
 * Cube counts change only inside its completion callback after a reported success, so a failed
 * change leaves the cube as it was.
 */
package com.github.ixrara.mythsandlegends.utils;

import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.items.ZygardeCubeBundleItem;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kotlin.Unit;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Stateless helpers: every member is static and the only fields are constants, so calls share
 * nothing except the player's inventory stacks they read and modify.
 */
public class ZygardeUtil {

    /**
     * Amount moved per toggle between a percentage form and its partner: entering a 10% form puts
     * these into the cube, leaving one takes them out.
     */
    private static final int CELLS_FORM_CHANGE_AMOUNT = 38;
    private static final int CORES_FORM_CHANGE_AMOUNT = 1;
    /**
     * Price of a charge, only ever removed from the cube; it is larger than the toggle amount, so
     * a charge cannot be paid for by a single toggle's refund.
     */
    private static final int CELLS_COST_CHARGE = 48;
    private static final int CORE_COST_CHARGE = 3;


    /**
     * Toggles within two pairs, Normal with 10% and 50%-C with 10%-C. The switch below compares
     * exact, case-sensitive names, so any other spelling falls into the default branch. Worked
     * case: a "Normal" Zygarde targets "10%" and, if the cube has room, gains 38 cells and 1 core
     * once the change succeeds.
     */
    public static void handleZygardeFormChange(ServerPlayer player, UUID pokemonId) {
        if (!MythsAndLegends.getConfigManager().getConfig().form_changes) {
            MythsAndLegends.getLogger().debug("Zygarde form change action ignored: form_changes config is false.");
            return;
        }
        // The level is required for the UUID lookup that follows.
        if ((player == null) || (player.serverLevel() == null)) {
            MythsAndLegends.getLogger().warn("Received Zygarde form change packet with null player or world.");
            return;
        }

        // getEntity yields null for an unknown UUID or an entity not in this level, and the
        // instanceof test fails on null, so both cases reach the same warning.
        Entity entity = player.serverLevel().getEntity(pokemonId);
        if (!(entity instanceof PokemonEntity pokemonEntity)) {
            MythsAndLegends.getLogger().warn("Received Zygarde form change packet for non-Pokemon entity or invalid UUID: {}", pokemonId);
            return;
        }

        Pokemon targetPokemon = pokemonEntity.getPokemon();

        // Species is matched by name ignoring case here; attemptZygardeFormChange later checks it
        // again against the registered species object.
        if (!targetPokemon.getSpecies().getName().equalsIgnoreCase("zygarde")) {
            MythsAndLegends.getLogger().warn("Player {} tried Zygarde form change on non-Zygarde species: {}", player.getName().getString(), targetPokemon.getSpecies().getName());
            player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.wrong_species"), false);
            return;
        }

        // A Pokémon with no owner UUID passes; only one owned by a different player is rejected.
        if (targetPokemon.getOwnerUUID() != null && !targetPokemon.getOwnerUUID().equals(player.getUUID())) {
            MythsAndLegends.getLogger().warn("Player {} tried Zygarde form change on Pokemon {} they don't own.", player.getName().getString(), pokemonId);
            player.displayClientMessage(Component.translatable("mythsandlegends.feedback.generic.not_owner"), false);
            return;
        }

        // An empty stack is the not-found signal from findZygardeCube, which also decides which
        // cube gets debited or credited.
        ItemStack zygardeCubeStack = findZygardeCube(player);
        if (zygardeCubeStack.isEmpty()) {
            MythsAndLegends.getLogger().debug("Player {} tried Zygarde form change without Zygarde Cube.", player.getName().getString());
             player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.cube_missing"), false);
            return;
        }

        // Writes the species' form names and standard form name to standard output; the same data
        // is logged at info level further down.
        targetPokemon.getSpecies().getForms().forEach(form -> System.out.println(form.getName()));
        System.out.println(targetPokemon.getSpecies().getStandardForm().getName());

        // Per branch of the switch, either the remove pair or the add pair becomes nonzero, never
        // both, which the resource check and callback rely on to choose one path.
        String targetForm = null;
        String currentForm = targetPokemon.getForm().getName();
        int cellsToRemove = 0;
        int coresToRemove = 0;
        int cellsToAdd = 0;
        int coresToAdd = 0;
        boolean possible = true;

        switch (currentForm) {
            case "Normal":
                targetForm = "10%";
                cellsToAdd = CELLS_FORM_CHANGE_AMOUNT;
                coresToAdd = CORES_FORM_CHANGE_AMOUNT;    
                break;
            case "10%":
                // Lowercase target differs from the "Normal" case label, but
                // attemptZygardeFormChange matches names ignoring case, so it still resolves.
                targetForm = "normal";
                cellsToRemove = CELLS_FORM_CHANGE_AMOUNT;
                coresToRemove = CORES_FORM_CHANGE_AMOUNT;
                break;
            case "50%-C":
                targetForm = "10%-C";
                cellsToAdd = CELLS_FORM_CHANGE_AMOUNT;
                coresToAdd = CORES_FORM_CHANGE_AMOUNT;
                break;
            case "10%-C":
                targetForm = "50%-C";
                cellsToRemove = CELLS_FORM_CHANGE_AMOUNT;
                coresToRemove = CORES_FORM_CHANGE_AMOUNT;
                break;
            default:
                MythsAndLegends.getLogger().debug("Player {} tried Zygarde form change on Zygarde in unsupported form for this action: {}", player.getName().getString(), currentForm);
                player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.change_invalid_form"), false);
                possible = false;
                break;
        }

        // targetForm stays null only in the default branch, so both conditions coincide there.
        if (!possible || targetForm == null) {
            return;
        }

        boolean canProceed = true;
        // Removal needs enough stock. Example: toggling 10% to normal with 30 cells fails because
        // 30 is below 38, and nothing is changed.
        if (cellsToRemove > 0 || coresToRemove > 0) {
            int currentCells = ZygardeCubeBundleItem.getCellCount(zygardeCubeStack);
            int currentCores = ZygardeCubeBundleItem.getCoreCount(zygardeCubeStack);
            boolean hasCells = currentCells >= cellsToRemove;
            boolean hasCores = currentCores >= coresToRemove;
            if (!hasCells || !hasCores) {
                 MythsAndLegends.getLogger().debug("Player {} lacks resources for Zygarde form change {} -> {}. Needs {} Cells, {} Cores. Has {} Cells, {} Cores.",
                        player.getName().getString(), currentForm, targetForm, cellsToRemove, coresToRemove, currentCells, currentCores);
                 player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.insufficient_resources_detailed", cellsToRemove, coresToRemove), false);
                canProceed = false;
            }
        } else if (cellsToAdd > 0 || coresToAdd > 0) {
            int currentCells = ZygardeCubeBundleItem.getCellCount(zygardeCubeStack);
            int currentCores = ZygardeCubeBundleItem.getCoreCount(zygardeCubeStack);

            boolean hasSpaceForCells = (currentCells + cellsToAdd) <= ZygardeCubeBundleItem.MAX_CELLS;
            boolean hasSpaceForCores = (currentCores + coresToAdd) <= ZygardeCubeBundleItem.MAX_CORES;

            if (!hasSpaceForCells || !hasSpaceForCores) {
                MythsAndLegends.getLogger().debug("Player {} cube lacks space for Zygarde form change {} -> {}. Needs space for {} Cells, {} Cores. Current: {}/{}, {}/{}. Has Space? Cells={}, Cores={}",
                        player.getName().getString(), currentForm, targetForm, cellsToAdd, coresToAdd,
                        currentCells, ZygardeCubeBundleItem.MAX_CELLS,
                        currentCores, ZygardeCubeBundleItem.MAX_CORES,
                        hasSpaceForCells, hasSpaceForCores);
                player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.insufficient_space_detailed", cellsToAdd, coresToAdd), false);
                canProceed = false;
            }
        }

        if (!canProceed) {
            return;
        }

        // Lambdas can only capture effectively final locals, and the originals were reassigned in
        // the switch, so fixed copies are made for the callback.
        final String finalTargetForm = targetForm;
        final int finalCellsToRemove = cellsToRemove;
        final int finalCoresToRemove = coresToRemove;
        final int finalCellsToAdd = cellsToAdd;
        final int finalCoresToAdd = coresToAdd;

        MythsAndLegends.getLogger().info("Attempting Zygarde transformation for {}: Current='{}', Target='{}'", player.getName().getString(), targetPokemon.getForm().getName(), finalTargetForm);
        MythsAndLegends.getLogger().info("Available forms for Zygarde species:");
        // Logs every form name and the standard form name so a mismatch with the hard-coded target
        // names can be traced from the server log.
        targetPokemon.getSpecies().getForms().forEach(form -> 
            MythsAndLegends.getLogger().info(" - Form Name: '{}'", form.getName())
        );
        MythsAndLegends.getLogger().info("Standard form name: '{}'", targetPokemon.getSpecies().getStandardForm().getName());
        

        // With playAnimation false the change runs synchronously, so this callback completes
        // before handleZygardeFormChange returns.
        attemptZygardeFormChange(targetPokemon, targetForm, false, success -> {
            if (success) {
                boolean resourceUpdateSuccess = true;
                String changeDetail = "";
                int actualCellsChanged = 0;
                int actualCoresChanged = 0;

                // The cube is updated only after the form change has succeeded. A shortfall in the
                // counts returned by removeCells or removeCores is logged and shown on the action
                // bar, but the new form stays in place.
                if (finalCellsToRemove > 0 || finalCoresToRemove > 0) {
                    changeDetail = String.format("-%d Cells, -%d Cores", finalCellsToRemove, finalCoresToRemove);
                    actualCellsChanged = ZygardeCubeBundleItem.removeCells(zygardeCubeStack, finalCellsToRemove);
                    actualCoresChanged = ZygardeCubeBundleItem.removeCores(zygardeCubeStack, finalCoresToRemove);
                    if (actualCellsChanged != finalCellsToRemove || actualCoresChanged != finalCoresToRemove) {
                        MythsAndLegends.getLogger().error("Failed to REMOVE the correct amount of resources from Zygarde cube for player {} after form change {} -> {}! Expected: C={}, Co={}. Got: C={}, Co={}",
                                player.getName().getString(), currentForm, finalTargetForm, finalCellsToRemove, finalCoresToRemove, actualCellsChanged, actualCoresChanged);
                        player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.resource_error"), true);
                        resourceUpdateSuccess = false;
                    }
                } else if (finalCellsToAdd > 0 || finalCoresToAdd > 0) {
                    changeDetail = String.format("+%d Cells, +%d Cores", finalCellsToAdd, finalCoresToAdd);
                    actualCellsChanged = ZygardeCubeBundleItem.addCells(zygardeCubeStack, finalCellsToAdd);
                    actualCoresChanged = ZygardeCubeBundleItem.addCores(zygardeCubeStack, finalCoresToAdd);
                     if (actualCellsChanged != finalCellsToAdd || actualCoresChanged != finalCoresToAdd) {
                        MythsAndLegends.getLogger().error("Failed to ADD the correct amount of resources to Zygarde cube for player {} after form change {} -> {}! Expected: C={}, Co={}. Got: C={}, Co={}",
                                player.getName().getString(), currentForm, finalTargetForm, finalCellsToAdd, finalCoresToAdd, actualCellsChanged, actualCoresChanged);
                        player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.resource_error"), true);
                        resourceUpdateSuccess = false;
                    }
                }

                // The success message and hand swing happen only when both returned counts matched
                // the requested amounts.
                if (resourceUpdateSuccess) {
                    MythsAndLegends.getLogger().info("Player {} successfully changed Zygarde form from {} to {}. Resource change: {}",
                            player.getName().getString(), currentForm, finalTargetForm, changeDetail);
                    player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.change_success", finalTargetForm), false);
                    player.swing(InteractionHand.MAIN_HAND);
                }
            } else {
                // A failed change reaches here before any cube method is called, so the cube's
                // counts are unchanged.
                MythsAndLegends.getLogger().warn("Zygarde form change from {} to {} failed for Player {}.", currentForm, finalTargetForm, player.getName().getString());
                player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.change_failed"), true);
            }
        });
    }

    /**
     * Charges a Zygarde, 10% to 10%-c and normal to 50%-c, each costing 48 cells and 3 cores.
     * Unlike the toggle, form names are compared ignoring case, and any form ending in "-c" is
     * reported as already charged.
     */
    public static void handleZygardeCharge(ServerPlayer player, UUID pokemonId) {
        if (!MythsAndLegends.getConfigManager().getConfig().form_changes) { // Reusing form_changes config
            MythsAndLegends.getLogger().debug("Zygarde charge action ignored: form_changes config is false.");
            return;
        }
        if (player == null || player.serverLevel() == null) {
            MythsAndLegends.getLogger().warn("Received Zygarde charge packet with null player or world.");
            return;
        }

        Entity entity = player.serverLevel().getEntity(pokemonId);
        if (!(entity instanceof PokemonEntity pokemonEntity)) {
            MythsAndLegends.getLogger().warn("Received Zygarde charge packet for non-Pokemon entity or invalid UUID: {}", pokemonId);
            return;
        }

        Pokemon targetPokemon = pokemonEntity.getPokemon();

        if (!targetPokemon.getSpecies().getName().equalsIgnoreCase("zygarde")) {
            MythsAndLegends.getLogger().warn("Player {} tried Zygarde charge on non-Zygarde species: {}", player.getName().getString(), targetPokemon.getSpecies().getName());
            player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.wrong_species"), false);
            return;
        }

        if (targetPokemon.getOwnerUUID() != null && !targetPokemon.getOwnerUUID().equals(player.getUUID())) {
            MythsAndLegends.getLogger().warn("Player {} tried Zygarde charge on Pokemon {} they don't own.", player.getName().getString(), pokemonId);
            player.displayClientMessage(Component.translatable("mythsandlegends.feedback.generic.not_owner"), false);
            return;
        }

        ItemStack zygardeCubeStack = findZygardeCube(player);
        if (zygardeCubeStack.isEmpty()) {
            MythsAndLegends.getLogger().debug("Player {} tried Zygarde charge without Zygarde Cube.", player.getName().getString());
            player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.cube_missing"), false);
            return;
        }

        String currentFormFullNameActual = targetPokemon.getForm().getName();
        // The lowercased copy is what the "-c" suffix test needs, since endsWith is
        // case-sensitive.
        String currentFormLower = currentFormFullNameActual.toLowerCase();
        String targetFormName = null;
        int cellsNeeded = 0;
        int coresNeeded = 0;

        // Exact names are tested before the suffix. Example: "10%-C" lowercases to "10%-c", fails
        // both equality tests and then matches the "-c" suffix, so it is rejected as already
        // charged.
        if (currentFormLower.equalsIgnoreCase("10%")) {
            targetFormName = "10%-c";
            cellsNeeded = CELLS_COST_CHARGE;
            coresNeeded = CORE_COST_CHARGE;
        } else if (currentFormLower.equalsIgnoreCase("normal")) {
            targetFormName = "50%-c";
            cellsNeeded = CELLS_COST_CHARGE;
            coresNeeded = CORE_COST_CHARGE;
        } else if (currentFormLower.endsWith("-c")){ // Already charged
             MythsAndLegends.getLogger().debug("Player {} tried Zygarde charge on already charged Zygarde.", player.getName().getString());
             player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.charge_already_charged"), false);
             return;
        } 
        else { // Invalid form
            MythsAndLegends.getLogger().debug("Player {} tried Zygarde charge on Zygarde in unsupported form: {}", player.getName().getString(), currentFormLower);
            player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.charge_invalid_form"), false);
            return;
        }

        // Both counts must cover the cost. Example: 50 cells and 2 cores passes the cell test (50
        // ≥ 48) but fails the core test (2 < 3), so the charge is refused.
        int currentCells = ZygardeCubeBundleItem.getCellCount(zygardeCubeStack);
        int currentCores = ZygardeCubeBundleItem.getCoreCount(zygardeCubeStack);
        boolean hasCells = currentCells >= cellsNeeded;
        boolean hasCores = currentCores >= coresNeeded;

        if (hasCells && hasCores) {
            final String finalTargetForm = targetFormName;
            final int finalCellsNeeded = cellsNeeded;
            final int finalCoresNeeded = coresNeeded;

            // Runs synchronously because playAnimation is false; the cost is taken only if the
            // form change reports success.
            attemptZygardeFormChange(targetPokemon, targetFormName, false, success -> {
                if (success) {
                    // remove cells and cores
                    int cellsActuallyRemoved = ZygardeCubeBundleItem.removeCells(zygardeCubeStack, finalCellsNeeded);
                    int coresActuallyRemoved = ZygardeCubeBundleItem.removeCores(zygardeCubeStack, finalCoresNeeded);

                    // On a count mismatch the Zygarde keeps its charged form and only an error is
                    // logged and shown.
                    if (cellsActuallyRemoved == finalCellsNeeded && coresActuallyRemoved == finalCoresNeeded) {
                        MythsAndLegends.getLogger().info("Player {} successfully charged Zygarde from {} to {}. Used: {} Cells, {} Cores.",
                                player.getName().getString(), currentFormLower, finalTargetForm, finalCellsNeeded, finalCoresNeeded);
                        player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.charge_success", finalTargetForm), false);
                        player.swing(InteractionHand.MAIN_HAND);
                    } else {
                        MythsAndLegends.getLogger().error("Failed to remove the correct amount of resources from Zygarde cube for player {} after charge {} -> {}! Expected: C={}, Co={}. Got: C={}, Co={}",
                                player.getName().getString(), currentFormLower, finalTargetForm, finalCellsNeeded, finalCoresNeeded, cellsActuallyRemoved, coresActuallyRemoved);
                        player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.resource_error"), true);
                    }
                } else {
                    // A failed change reaches here before any removal, so the cube keeps its cells
                    // and cores.
                    MythsAndLegends.getLogger().warn("Zygarde charge from {} to {} failed for Player {}.", currentFormLower, finalTargetForm, player.getName().getString());
                    player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.charge_failed"), true);
                }
            });
        } else {
            // Logs the current counts next to the required ones so a refusal can be diagnosed.
            MythsAndLegends.getLogger().debug("Player {} lacks resources for Zygarde charge {} -> {}. Needed Cells/Cores: {}/{}. Has Cells? {}/{}. Has Cores? {}/{}",
                    player.getName().getString(), currentFormLower, targetFormName, cellsNeeded, coresNeeded, currentCells, cellsNeeded, currentCores, coresNeeded);
            player.displayClientMessage(Component.translatable("mythsandlegends.feedback.zygarde.insufficient_resources_detailed", cellsNeeded, coresNeeded), false);
        }
    }


    /**
     * Returns the first cube found, checking main hand, then off hand, then the main inventory
     * list in index order; other slots are not searched. The stack itself is returned, so callers
     * that change its counts change the player's item. Gives ItemStack.EMPTY when none is found.
     */
    public static ItemStack findZygardeCube(ServerPlayer player) {
        ItemStack mainHandStack = player.getMainHandItem();
        if (mainHandStack.getItem() instanceof ZygardeCubeBundleItem) {
            return mainHandStack;
        }

        ItemStack offHandStack = player.getOffhandItem();
        if (offHandStack.getItem() instanceof ZygardeCubeBundleItem) {
            return offHandStack;
        }

        for (int i = 0; i < player.getInventory().items.size(); i++) {
            ItemStack stack = player.getInventory().items.get(i);
            if (stack.getItem() instanceof ZygardeCubeBundleItem) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }


    /**
     * Looks up the target FormData by name, ignoring case, among the species' forms, with the
     * standard form as a fallback. It applies the form by forcing aspects and calling initialize,
     * and reports success only if the resulting form equals that FormData. Every early exit passes
     * false to the callback. In the animated path the result arrives later from a scheduled task,
     * so callers must do follow-up work inside the callback.
     */
    public static void attemptZygardeFormChange(Pokemon pokemon, String targetFormName, boolean playAnimation, Consumer<Boolean> onCompleteCallback) {
        if (pokemon == null || targetFormName == null || targetFormName.isEmpty()) {
            MythsAndLegends.getLogger().warn("Zygarde Change: Invalid input pokemon or targetFormName.");
            onCompleteCallback.accept(false);
            return;
        }

        Species species = pokemon.getSpecies();
        // The species must equal the one registered under "zygarde", a stricter test than the name
        // comparison in the handlers.
        if (species == null || !PokemonSpecies.INSTANCE.getByName("zygarde").equals(species)) {
            MythsAndLegends.getLogger().error("Zygarde Change: Pokemon {} is not Zygarde or has null/incorrect species.", pokemon.getUuid());
            onCompleteCallback.accept(false);
            return;
        }

        // Takes the first form whose name matches ignoring case, so "normal" and "Normal" resolve
        // to the same entry.
        FormData targetFormData = species.getForms().stream()
                .filter(f -> targetFormName.equalsIgnoreCase(f.getName()))
                .findFirst()
                .orElse(null);

        // The standard form is checked separately because it may not appear in getForms.
        if (targetFormData == null && targetFormName.equalsIgnoreCase(species.getStandardForm().getName())) {
            targetFormData = species.getStandardForm();
            MythsAndLegends.getLogger().debug("Zygarde Change: Target form '{}' matches the standard form.", targetFormName);
        }

        if (targetFormData == null) {
            // Builds a quoted, comma-separated list such as 'A', 'B' for the warning; distinct
            // drops the standard form's name if getForms already listed it.
            String availableForms = Stream.concat(species.getForms().stream().map(FormData::getName),
                            Stream.of(species.getStandardForm().getName()))
                    .distinct()
                    .collect(Collectors.joining("', '", "'", "'"));
            MythsAndLegends.getLogger().warn("Zygarde Change: Form '{}' not found for Zygarde. Available forms: [{}]", targetFormName, availableForms);
            onCompleteCallback.accept(false);
            return;
        }

        PokemonEntity entity = pokemon.getEntity();
        FormData finalTargetFormData = targetFormData;
        // Captured before the change so log lines name the Pokémon as it was.
        String preChangeName = pokemon.getDisplayName().getString();

        // Animated path on a scheduled timeline: at 1 the animation and sound play, at 11.2 the
        // form is applied and reported, at 12 the busy flag clears. The EVOLUTION_STARTED flag set
        // here makes any overlapping request abort with false.
        if (playAnimation && entity != null) {
            if (entity.getEntityData().get(PokemonEntity.getEVOLUTION_STARTED())) {
                MythsAndLegends.getLogger().warn("Zygarde Change: {} is already undergoing an evolution/form change animation. Aborting new change.", preChangeName);
                onCompleteCallback.accept(false);
                return;
            }
            entity.getEntityData().set(PokemonEntity.getEVOLUTION_STARTED(), true);

            // Navigation is stopped so the entity stays in place while the animation plays.
            entity.getNavigation().stop();

            entity.after(1f, () -> {
                TransformationHelper.evolutionAnimation(entity);
                if (entity.level() != null) {
                     entity.level().playSound(null, entity.blockPosition(), CobblemonSounds.EVOLUTION_NOTIFICATION, SoundSource.NEUTRAL, 1f, 1f);
                }
                return Unit.INSTANCE;
            });

            entity.after(11.2f, () -> {
                // Here only the target form's aspects are forced; the non-animated branch below
                // also keeps the Pokémon's other current aspects.
                Set<String> targetAspects = new HashSet<>(finalTargetFormData.getAspects());
                pokemon.setForcedAspects(targetAspects);
                // initialize runs after the aspects are set and before the form is read back for
                // the success test.
                pokemon.initialize();

                // check if form change was applied
                boolean success = pokemon.getForm().equals(finalTargetFormData);
                if (success) {
                    MythsAndLegends.getLogger().info("Successfully changed Zygarde {} to form '{}'.", preChangeName, finalTargetFormData.getName());
                } else {
                    MythsAndLegends.getLogger().warn("Failed to change Zygarde {} to form '{}'. Final form is '{}' (Expected '{}'). Aspects applied: {}",
                            preChangeName, finalTargetFormData.getName(), pokemon.getForm().getName(), finalTargetFormData.getName(), targetAspects);
                }

                // The cry plays whether or not the change succeeded, before the result is
                // reported.
                TransformationHelper.cryAnimation(entity);
                onCompleteCallback.accept(success);  
                return Unit.INSTANCE;
            });
    
            entity.after(12f, () -> {
                // Cleared 0.8 after the form is applied, which lets a new animated change start
                // again.
                entity.getEntityData().set(PokemonEntity.getEVOLUTION_STARTED(), false);
                return Unit.INSTANCE;
            });

        } else {
            // no animation
            Set<String> currentAspects = new HashSet<>(pokemon.getAspects());
            // Non-animated path: everything happens before this method returns.
            MythsAndLegends.getLogger().debug("Zygarde Change: Current aspects before modification for {}: {}", preChangeName, currentAspects);

            Set<String> targetAspectsFromData = new HashSet<>(finalTargetFormData.getAspects());
            MythsAndLegends.getLogger().debug("Zygarde Change: Target aspects from FormData for '{}': {}", finalTargetFormData.getName(), targetAspectsFromData);

            // Old percentage aspects are stripped so they do not remain beside the new form's.
            // Example: current {"10-percent", "a"} with target aspects {"b"} gives forced aspects
            // {"a", "b"}.
            Set<String> percentageAspectsToRemove = Set.of("10-percent", "50-percent");

            Set<String> aspectsToForce = new HashSet<>(currentAspects);
            aspectsToForce.removeAll(percentageAspectsToRemove);

            aspectsToForce.addAll(targetAspectsFromData);
            MythsAndLegends.getLogger().debug("Zygarde Change: Aspects calculated to be forced for {}: {}", preChangeName, aspectsToForce);

            // The debug lines around this call record the aspects and form before and after
            // initialize, so a form that does not follow its aspects can be traced.
            pokemon.setForcedAspects(aspectsToForce);
            MythsAndLegends.getLogger().debug("Zygarde Change: Aspects on {} immediately after setForcedAspects: {}", preChangeName, pokemon.getAspects());
            pokemon.initialize();
            MythsAndLegends.getLogger().debug("Zygarde Change: Aspects on {} immediately after initialize: {}", preChangeName, pokemon.getAspects());
            MythsAndLegends.getLogger().debug("Zygarde Change: Form on {} immediately after initialize: {}", preChangeName, pokemon.getForm().getName());

            // Success compares against the FormData resolved above, not against the requested name
            // string.
            boolean success = pokemon.getForm().equals(finalTargetFormData);

            if (success) {
                MythsAndLegends.getLogger().info("Successfully changed Zygarde {} to form '{}'.", preChangeName, finalTargetFormData.getName());
            } else {
                MythsAndLegends.getLogger().warn("Failed to change Zygarde {} to form '{}'. Final form is '{}' (Expected '{}'). Final Aspects: {}. Attempted to force: {}",
                        preChangeName, finalTargetFormData.getName(), pokemon.getForm().getName(), finalTargetFormData.getName(), pokemon.getAspects(), aspectsToForce);
            }

            if (playAnimation && entity != null) {
                TransformationHelper.cryAnimation(entity);
            }
            // Invoked exactly once on this path, synchronously, with the comparison result.
            onCompleteCallback.accept(success);
        }
    }
}
