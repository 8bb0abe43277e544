// Stand-in for Cobblemon's PokemonStore (com.cobblemon.mod.common.api.storage): a player's numbered slots of Pokémon.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public abstract class PokemonStore implements Iterable<Pokemon> {
    private final ServerPlayer player;
    protected final List<Pokemon> slots;

    protected PokemonStore(ServerPlayer player, int size) {
        this.player = player;
        this.slots = new ArrayList<>(Collections.nCopies(size, null));
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** The Pokémon with that UUID, or null when it is not in this store. */
    public Pokemon get(UUID uuid) {
        return slots.stream().filter(p -> p != null && p.getUuid().equals(uuid)).findFirst().orElse(null);
    }

    /** Puts the Pokémon in the first empty slot; false when there is none. */
    public boolean add(Pokemon pokemon) {
        int free = slots.indexOf(null);
        if (free < 0) {
            return false;
        }
        slots.set(free, pokemon);
        pokemon.setStore(this);
        return true;
    }

    public boolean remove(Pokemon pokemon) {
        int slot = slots.indexOf(pokemon);
        if (slot < 0) {
            return false;
        }
        slots.set(slot, null);
        pokemon.setStore(null);
        return true;
    }

    /** The Pokémon in slot order, empty slots skipped. */
    @Override
    public Iterator<Pokemon> iterator() {
        return slots.stream().filter(Objects::nonNull).iterator();
    }
}
