// Stand-in for Cobblemon's PlayerPartyStore (com.cobblemon.mod.common.api.storage.party): a player's six party slots;
// a Pokémon added to a full party goes to the player's PC.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.server.level.ServerPlayer;

public class PlayerPartyStore extends PokemonStore {
    public PlayerPartyStore(ServerPlayer player) {
        super(player, 6);
    }

    /** The Pokémon in the slot, or null when the slot is empty. */
    public Pokemon get(int slot) {
        return slots.get(slot);
    }

    public int size() {
        return slots.size();
    }

    @Override
    public boolean add(Pokemon pokemon) {
        return super.add(pokemon) || Cobblemon.INSTANCE.getStorage().getPC(getPlayer()).add(pokemon);
    }
}
