// Stand-in for Cobblemon's PokemonStoreManager (com.cobblemon.mod.common.api.storage): each player's party and PC,
// created the first time they are asked for and kept by player UUID.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new HashMap<>();
    private final Map<UUID, PCStore> pcs = new HashMap<>();

    public PlayerPartyStore getParty(ServerPlayer player) {
        return parties.computeIfAbsent(player.getUUID(), id -> new PlayerPartyStore(player));
    }

    public PCStore getPC(ServerPlayer player) {
        return pcs.computeIfAbsent(player.getUUID(), id -> new PCStore(player));
    }
}
