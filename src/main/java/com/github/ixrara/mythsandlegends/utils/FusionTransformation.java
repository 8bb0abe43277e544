package com.github.ixrara.mythsandlegends.utils;

import net.minecraft.resources.ResourceLocation;

/**
 * A fusion rule of transformations.json: using item on basePokemon while partnerPokemon is in the
 * party fuses them into resultingForm; the same item on the fused Pokémon separates them again.
 * The field names are the file's keys.
 */
public class FusionTransformation {
    public String basePokemon;
    public String partnerPokemon;
    /**
     * A full item id, e.g. mythsandlegends:dna_splicer.
     */
    public ResourceLocation item;
    public String resultingForm;
    /**
     * Whether the fused form is kept when the Pokémon is loaded again; when false it loads in its
     * standard form and the partner stays in the PC.
     */
    public boolean persistent;
    /** Whether the change plays the evolution and cry animations on the Pokémon's entity. */
    public boolean playAnimation;

    /**
     * Sets all six fields, so a rule built in code is complete.
     */
    public FusionTransformation(String basePokemon, String partnerPokemon, ResourceLocation item, String resultingForm, boolean persistent, boolean playAnimation) {
        this.basePokemon = basePokemon;
        this.partnerPokemon = partnerPokemon;
        this.item = item;
        this.resultingForm = resultingForm;
        this.persistent = persistent;
        this.playAnimation = playAnimation;
    }
}
