// Stand-in for Cobblemon's HeldItemEvent (com.cobblemon.mod.common.api.events.pokemon): the item a Pokémon holds changed.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.world.item.ItemStack;

public abstract class HeldItemEvent {
    private final Pokemon pokemon;

    protected HeldItemEvent(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    /** After the swap: {@code received} is now held, {@code returned} went back to the player. */
    public static class Post extends HeldItemEvent {
        private final ItemStack received;
        private final ItemStack returned;

        public Post(Pokemon pokemon, ItemStack received, ItemStack returned) {
            super(pokemon);
            this.received = received;
            this.returned = returned;
        }

        public ItemStack getReceived() {
            return received;
        }

        public ItemStack getReturned() {
            return returned;
        }
    }
}
