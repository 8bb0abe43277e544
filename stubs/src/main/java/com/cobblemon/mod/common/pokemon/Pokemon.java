// Stand-in for Cobblemon's Pokemon (com.cobblemon.mod.common.pokemon): species, level, aspects and the form they select,
// held item, the store (and so the owner) it is in, and the entity it is out as.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final int level;
    private boolean shiny;
    private Set<String> forcedAspects = new HashSet<>();
    private Set<String> aspects = new HashSet<>();
    private FormData form;
    private ItemStack heldItem = ItemStack.EMPTY;
    private PokemonStore store;
    private PokemonEntity entity;
    private final CompoundTag persistentData = new CompoundTag();

    Pokemon(Species species, int level) {
        this.species = species;
        this.level = level;
        this.form = species.getStandardForm();
    }

    /**
     * Recomputes the aspects (the forced ones) and the form they select: the form with the most aspects, all of them
     * present; the standard form when no form's aspects are all present.
     */
    public void initialize() {
        aspects = new HashSet<>(forcedAspects);
        FormData best = null;
        for (FormData candidate : species.getForms()) {
            if (aspects.containsAll(candidate.getAspects())
                    && (best == null || candidate.getAspects().size() > best.getAspects().size())) {
                best = candidate;
            }
        }
        form = best != null ? best : species.getStandardForm();
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public FormData getForm() {
        return form;
    }

    public int getLevel() {
        return level;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public Set<String> getAspects() {
        return aspects;
    }

    /** Takes effect on the next initialize(). */
    public void setForcedAspects(Set<String> forcedAspects) {
        this.forcedAspects = new HashSet<>(forcedAspects);
    }

    public MutableComponent getDisplayName() {
        return Component.literal(species.getName());
    }

    public boolean isLegendary() {
        return species.getLabels().contains("legendary");
    }

    public boolean isMythical() {
        return species.getLabels().contains("mythical");
    }

    public boolean isUltraBeast() {
        return species.getLabels().contains("ultra_beast");
    }

    public ItemStack heldItem() {
        return heldItem;
    }

    /** Holds one of the given stack (taken from it when decrement is true) and returns the item held before. */
    public ItemStack swapHeldItem(ItemStack stack, boolean decrement) {
        ItemStack previous = heldItem;
        heldItem = stack.copyWithCount(1);
        if (decrement) {
            stack.shrink(1);
        }
        return previous;
    }

    /** Data other mods keep on the Pokémon. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** Set by the store the Pokémon is added to, cleared when removed. */
    public void setStore(PokemonStore store) {
        this.store = store;
    }

    public UUID getOwnerUUID() {
        return store == null ? null : store.getPlayer().getUUID();
    }

    public boolean isPlayerOwned() {
        return store != null;
    }

    public PokemonEntity getEntity() {
        return entity;
    }

    /** Set by PokemonEntity when it is created for this Pokémon. */
    public void setEntity(PokemonEntity entity) {
        this.entity = entity;
    }
}
