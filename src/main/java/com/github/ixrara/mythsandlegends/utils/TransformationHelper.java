package com.github.ixrara.mythsandlegends.utils;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.configs.FormChangeConfig;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * Applies the rules of transformations.json. Every method does nothing while form_changes is off
 * in config.toml, and a form is changed as in ZygardeUtil.attemptZygardeFormChange: the form's
 * aspects are forced, the Pokémon is initialized again, and the change succeeded when the
 * resulting form is the target.
 */
public class TransformationHelper {

    /**
     * Key in the fused Pokémon's persistent data holding the UUID of the partner kept in the PC.
     */
    private static final String FUSION_PARTNER_KEY = MythsAndLegends.MOD_ID + ":fusion_partner";

    /**
     * Puts the Pokémon into the rule's form when it is given the rule's item; one already in that
     * form keeps it. Returns false when the rule does not apply or the change failed.
     */
    public static boolean tryApplyHeldItemChange(Pokemon pokemon, ItemStack newStack, HeldItemTransformation rule) {
        // The switch is checked first, so a disabled config stops every rule before species or
        // item are compared.
        if (!formChangesEnabled() || !isSpecies(pokemon, rule.pokemon) || !isItem(newStack, rule.item)) {
            return false;
        }
        // A Pokémon already in the form counts as success without being changed or animated.
        return isInForm(pokemon, rule.targetForm) || changeForm(pokemon, rule.targetForm, rule.playAnimation);
    }

    /**
     * Returns the Pokémon to its standard form when the rule's item is taken from it while it is in
     * the rule's form.
     */
    public static boolean tryRevertHeldItemChange(Pokemon pokemon, ItemStack oldStack, HeldItemTransformation rule) {
        if (!formChangesEnabled() || !isSpecies(pokemon, rule.pokemon) || !isItem(oldStack, rule.item)
                || !isInForm(pokemon, rule.targetForm)) {
            return false;
        }
        return changeForm(pokemon, pokemon.getSpecies().getStandardForm().getName(), rule.playAnimation);
    }

    /**
     * With the rule's item in hand, switches the Pokémon into the rule's form, or back to its
     * standard form when it is already in it.
     */
    public static boolean tryApplyInteractionChange(ServerPlayer player, Pokemon pokemon, ItemStack held, InteractionTransformation rule) {
        if (!formChangesEnabled() || !isSpecies(pokemon, rule.pokemon) || !isItem(held, rule.item)) {
            return false;
        }
        // The same item moves the Pokémon into the rule's form and, used again, back out of it.
        String targetForm = isInForm(pokemon, rule.targetForm)
                ? pokemon.getSpecies().getStandardForm().getName()
                : rule.targetForm;
        MythsAndLegends.getLogger().debug("Player {} changes {} to form '{}' with {}.",
                player.getName().getString(), pokemon.getSpecies().getName(), targetForm, rule.item);
        return changeForm(pokemon, targetForm, rule.playAnimation);
    }

    /**
     * With the rule's item in hand: a fused base Pokémon (in the resulting form) is separated, its
     * partner coming back from the PC to the party; otherwise the first partner of the rule's
     * species in the party is fused into the base, which takes the resulting form, and the partner
     * is moved to the PC with its UUID noted on the base.
     */
    public static boolean tryApplyFusionOrUnfusion(ServerPlayer player, Pokemon base, ItemStack held, FusionTransformation rule, InteractionHand hand) {
        if (!formChangesEnabled() || !isSpecies(base, rule.basePokemon) || !isItem(held, rule.item)) {
            return false;
        }
        CompoundTag data = base.getPersistentData();
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);

        // Being in the resulting form is what marks the base as fused, whatever the stored UUID
        // says.
        if (isInForm(base, rule.resultingForm)) {
            // The form goes back first; if that fails, the partner stays in the PC and its UUID
            // stays noted.
            if (!changeForm(base, base.getSpecies().getStandardForm().getName(), rule.playAnimation)) {
                return false;
            }
            Pokemon partner = data.hasUUID(FUSION_PARTNER_KEY) ? pc.get(data.getUUID(FUSION_PARTNER_KEY)) : null;
            // The note is cleared even when the partner is no longer in the PC, so the base can be
            // fused again.
            data.remove(FUSION_PARTNER_KEY);
            // A missing partner does not undo the separation; the call still returns true.
            if (partner != null) {
                pc.remove(partner);
                party.add(partner);
                MythsAndLegends.getLogger().info("Player {} unfused {} from {} ({}).",
                        player.getName().getString(), partner.getSpecies().getName(), base.getSpecies().getName(), hand);
            } else {
                MythsAndLegends.getLogger().warn("Player {} unfused {}, but its fusion partner was not found in the PC.",
                        player.getName().getString(), base.getSpecies().getName());
            }
            return true;
        }

        // A base already fused through another rule is separated only by that rule.
        if (data.hasUUID(FUSION_PARTNER_KEY)) {
            return false;
        }
        // The reference check keeps the base from fusing with itself when both names are one
        // species; the first match in party order is used.
        Pokemon partner = PlayerPartyUtils.getPokemonsInPlayerParty(player).stream()
                .filter(p -> p != base && isSpecies(p, rule.partnerPokemon))
                .findFirst()
                .orElse(null);
        if (partner == null) {
            MythsAndLegends.getLogger().debug("Player {} has no {} in the party to fuse with {}.",
                    player.getName().getString(), rule.partnerPokemon, rule.basePokemon);
            return false;
        }
        // The form changes first, so on failure the partner is neither moved nor noted.
        if (!changeForm(base, rule.resultingForm, rule.playAnimation)) {
            return false;
        }
        // Taken from the party before being put in the PC, so it is never in both.
        party.remove(partner);
        pc.add(partner);
        data.putUUID(FUSION_PARTNER_KEY, partner.getUuid());
        MythsAndLegends.getLogger().info("Player {} fused {} into {} ({}), form '{}'.",
                player.getName().getString(), partner.getSpecies().getName(), base.getSpecies().getName(), hand, rule.resultingForm);
        return true;
    }

    /**
     * Brings a loaded Pokémon's form in line with the rules: a held-item rule's form when it holds
     * that item, the standard form when it is in a held-item form without the item, and the
     * standard form when it is in the form of a rule that is not persistent. A fusion undone this
     * way leaves its partner in the PC.
     */
    public static void checkAndApplyPersistentForm(Pokemon pokemon) {
        if (!formChangesEnabled()) {
            return;
        }
        TransformationConfig config = FormChangeConfig.getConfig();
        String standardForm = pokemon.getSpecies().getStandardForm().getName();

        // Rules are tried held-item, then interaction, then fusion, each in file order; the first
        // one that changes anything ends the call, so a load changes the form at most once.
        for (HeldItemTransformation rule : config.heldItemChanges) {
            if (!isSpecies(pokemon, rule.pokemon)) continue;
            boolean holdsItem = isItem(pokemon.heldItem(), rule.item);
            boolean inForm = isInForm(pokemon, rule.targetForm);
            if (holdsItem && rule.persistent && !inForm) {
                // No animation on load.
                changeForm(pokemon, rule.targetForm, false);
                return;
            }
            // A non-persistent rule reverts its form on load even while the item is held; holding
            // the item outside the form then changes nothing.
            if (inForm && (!holdsItem || !rule.persistent)) {
                changeForm(pokemon, standardForm, false);
                return;
            }
        }
        for (InteractionTransformation rule : config.interactionChanges) {
            // Persistent interaction forms are left as they are.
            if (!rule.persistent && isSpecies(pokemon, rule.pokemon) && isInForm(pokemon, rule.targetForm)) {
                changeForm(pokemon, standardForm, false);
                return;
            }
        }
        for (FusionTransformation rule : config.fusions) {
            if (!rule.persistent && isSpecies(pokemon, rule.basePokemon) && isInForm(pokemon, rule.resultingForm)) {
                // The partner note goes only when the revert worked; the partner itself stays in
                // the PC.
                if (changeForm(pokemon, standardForm, false)) {
                    pokemon.getPersistentData().remove(FUSION_PARTNER_KEY);
                }
                return;
            }
        }
    }

    /**
     * Particles around the entity, shown while a form change starts.
     */
    public static void evolutionAnimation(PokemonEntity entity) {
        if (entity.level() instanceof ServerLevel serverLevel) {
            BlockPos pos = entity.blockPosition();
            // 40 END_ROD particles from the block's centre one block up, spread 0.5, 0.8 and 0.5
            // blocks on x, y and z, at speed 0.05.
            serverLevel.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 40, 0.5, 0.8, 0.5, 0.05);
        }
    }

    /**
     * The Pokémon's cry, played when a form change ends.
     */
    public static void cryAnimation(PokemonEntity entity) {
        entity.cry();
    }

    private static boolean formChangesEnabled() {
        if (!MythsAndLegends.getConfigManager().getConfig().form_changes) {
            MythsAndLegends.getLogger().debug("Form change ignored: form_changes config is false.");
            return false;
        }
        return true;
    }

    private static boolean isSpecies(Pokemon pokemon, String speciesName) {
        // A null name never matches, since equalsIgnoreCase returns false for null.
        return pokemon.getSpecies().getName().equalsIgnoreCase(speciesName);
    }

    private static boolean isItem(ItemStack stack, ResourceLocation itemId) {
        // A renamed stack, or one with other components, still matches; an empty stack never does.
        return !stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(itemId);
    }

    private static boolean isInForm(Pokemon pokemon, String formName) {
        return pokemon.getForm().getName().equalsIgnoreCase(formName);
    }

    /**
     * Forces the target form's aspects in place of the aspects of every form of the species, then
     * initializes the Pokémon so its form is worked out again. With playAnimation and a loaded
     * entity, the evolution animation plays before and the cry after. Returns whether the
     * resulting form is the target.
     */
    private static boolean changeForm(Pokemon pokemon, String targetFormName, boolean playAnimation) {
        Species species = pokemon.getSpecies();
        // Form names are matched ignoring case; the standard form counts even when not listed.
        FormData target = species.getForms().stream()
                .filter(f -> targetFormName.equalsIgnoreCase(f.getName()))
                .findFirst()
                .orElse(targetFormName.equalsIgnoreCase(species.getStandardForm().getName()) ? species.getStandardForm() : null);
        if (target == null) {
            MythsAndLegends.getLogger().warn("Form change: form '{}' not found for {}.", targetFormName, species.getName());
            return false;
        }

        PokemonEntity entity = pokemon.getEntity();
        // Without a loaded entity the form changes with no particles or cry.
        boolean animate = playAnimation && entity != null;
        if (animate) {
            evolutionAnimation(entity);
        }

        Set<String> aspects = new HashSet<>(pokemon.getAspects());
        // Aspects of every form are dropped so the old form's aspects cannot compete with the
        // target's; aspects that belong to no form stay.
        species.getForms().forEach(f -> aspects.removeAll(f.getAspects()));
        aspects.addAll(target.getAspects());
        pokemon.setForcedAspects(aspects);
        pokemon.initialize();

        // Checked against the form initialize settled on, not the one requested.
        boolean success = pokemon.getForm().equals(target);
        if (success) {
            MythsAndLegends.getLogger().info("Changed {} ({}) to form '{}'.", species.getName(), pokemon.getUuid(), target.getName());
        } else {
            MythsAndLegends.getLogger().warn("Failed to change {} ({}) to form '{}'. Final form is '{}'. Forced aspects: {}",
                    species.getName(), pokemon.getUuid(), target.getName(), pokemon.getForm().getName(), aspects);
        }

        // The cry plays whether or not the change worked, so the particles are always followed by
        // it.
        if (animate) {
            cryAnimation(entity);
        }
        return success;
    }
}
