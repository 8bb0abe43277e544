/*
 * Reacts after a Pokémon's held item changes by checking the species against the configured
 * held-item rules. The new stack is offered to each matching rule until one applies a form change,
 * and only if none applies is the old stack offered to the same rules for reverting. A rule
 * matches by species name, ignoring case, and at most one apply or one revert succeeds per event.
 */
package com.github.ixrara.mythsandlegends.cobblemon.events;

import com.cobblemon.mod.common.api.events.pokemon.HeldItemEvent;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.configs.FormChangeConfig;
import com.github.ixrara.mythsandlegends.utils.HeldItemTransformation;
import com.github.ixrara.mythsandlegends.utils.TransformationConfig;
import com.github.ixrara.mythsandlegends.utils.TransformationHelper;

import net.minecraft.world.item.ItemStack;

public class HeldItemUpdateEventListener {

    public static void onHeldItemPost(HeldItemEvent.Post event) {
        Pokemon pokemon = event.getPokemon();
        ItemStack newStack = event.getReceived();
        ItemStack oldStack = event.getReturned();

        // Without a species there is no name to match rules against, so the event is dropped
        // before any config lookup.
        if (pokemon == null || pokemon.getSpecies() == null) {
            MythsAndLegends.getLogger().debug("HeldItemEvent.Post: Pokemon or species is null. Aborting.");
            return;
        }

        // Taking out a stack equal to the one put in (same item, count and data) needs neither an
        // apply nor a revert.
        if (ItemStack.matches(oldStack, newStack)) {
            return; // No change, do nothing.
        }

        TransformationConfig config = FormChangeConfig.getConfig();
        // Lowercased once for logging; the rules still compare with equalsIgnoreCase, so their
        // casing in the config does not matter.
        String speciesName = pokemon.getSpecies().getName().toLowerCase();

        MythsAndLegends.getLogger().debug("Processing HeldItemEvent.Post for {}. Old: {}, New: {}",
                speciesName, oldStack.getItem(), newStack.getItem());

        boolean transformationApplied = false;

        // First, check if the new item triggers a transformation.
        for (HeldItemTransformation rule : config.heldItemChanges) {
            if (!rule.pokemon.equalsIgnoreCase(speciesName)) continue;

            MythsAndLegends.getLogger().debug("Checking held item rule for {}", speciesName);
            if (TransformationHelper.tryApplyHeldItemChange(pokemon, newStack, rule)) {
                MythsAndLegends.getLogger().debug("Applied held item transformation for {} based on rule.", speciesName);
                transformationApplied = true;
                break; // A transformation was applied, we are done with this species.
            }
        }

        // If a new transformation was NOT applied, check if we need to revert from the old item.
        if (!transformationApplied) {
            MythsAndLegends.getLogger().debug("No new transformation applied, checking for reversion based on old item.");
            for (HeldItemTransformation rule : config.heldItemChanges) {
                if (!rule.pokemon.equalsIgnoreCase(speciesName)) continue;

                // Reached only when no rule accepted the new stack; the stack that was taken away
                // decides whether a rule's form should be undone, and the first rule that reports
                // a revert ends the search.
                if (TransformationHelper.tryRevertHeldItemChange(pokemon, oldStack, rule)) {
                    MythsAndLegends.getLogger().debug("Reverted held item transformation for {} based on rule.", speciesName);
                    break;
                }
            }
        }
    }
}
