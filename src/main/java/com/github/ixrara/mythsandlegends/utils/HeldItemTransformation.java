package com.github.ixrara.mythsandlegends.utils;

import net.minecraft.resources.ResourceLocation;

/**
 * A held-item rule of transformations.json: the species takes targetForm while it holds item, and
 * goes back to its standard form when the item is taken away. The field names are the file's keys.
 */
public class HeldItemTransformation {
    public String pokemon;
    /**
     * A full item id, e.g. mythsandlegends:griseous_orb.
     */
    public ResourceLocation item;
    public String targetForm;
    /** Whether the form is kept when the Pokémon is loaded again; when false it loads in its standard form. */
    public boolean persistent;
    /** Whether the change plays the evolution and cry animations on the Pokémon's entity. */
    public boolean playAnimation;

    /**
     * Sets all five fields, so a rule built in code is complete.
     */
    public HeldItemTransformation(String pokemon, ResourceLocation item, String targetForm, boolean persistent, boolean playAnimation) {
        this.pokemon = pokemon;
        this.item = item;
        this.targetForm = targetForm;
        this.persistent = persistent;
        this.playAnimation = playAnimation;
    }
}
