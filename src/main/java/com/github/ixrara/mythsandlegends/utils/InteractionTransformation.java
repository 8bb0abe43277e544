package com.github.ixrara.mythsandlegends.utils;

import net.minecraft.resources.ResourceLocation;

/**
 * An interaction rule of transformations.json: using item on the species through the interaction
 * wheel switches it into targetForm, or back to its standard form when it is already in it. The
 * field names are the file's keys.
 */
public class InteractionTransformation {
    /**
     * Species name, matched ignoring case.
     */
    public String pokemon;
    /**
     * Registry id of the item; only the id is compared, never the stack's components.
     */
    public ResourceLocation item;
    /**
     * Form name, matched ignoring case.
     */
    public String targetForm;
    /** Whether the form is kept when the Pokémon is loaded again; when false it loads in its standard form. */
    public boolean persistent;
    /** Whether the change plays the evolution and cry animations on the Pokémon's entity. */
    public boolean playAnimation;

    public InteractionTransformation(String pokemon, ResourceLocation item, String targetForm, boolean persistent, boolean playAnimation) {
        this.pokemon = pokemon;
        this.item = item;
        this.targetForm = targetForm;
        this.persistent = persistent;
        this.playAnimation = playAnimation;
    }
}
