// Stand-in for Cobblemon's PCStore (com.cobblemon.mod.common.api.storage.pc): a player's PC, here one box of 30 slots.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.api.storage.PokemonStore;

import net.minecraft.server.level.ServerPlayer;

public class PCStore extends PokemonStore {
    public PCStore(ServerPlayer player) {
        super(player, 30);
    }
}
