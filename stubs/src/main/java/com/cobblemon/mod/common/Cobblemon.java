// Stand-in for Cobblemon's main object (com.cobblemon.mod.common.Cobblemon): the Pokémon storage, the permission
// validator, and the spawning config and best spawner of the spawning stand-in.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.permission.PermissionValidator;
import com.cobblemon.mod.common.api.spawning.BestSpawner;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.config.CobblemonConfig;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    private final PokemonStoreManager storage = new PokemonStoreManager();
    private final PermissionValidator permissionValidator = new PermissionValidator();
    private final CobblemonConfig config = new CobblemonConfig();

    private Cobblemon() {
    }

    public PokemonStoreManager getStorage() {
        return storage;
    }

    public PermissionValidator getPermissionValidator() {
        return permissionValidator;
    }

    public CobblemonConfig getConfig() {
        return config;
    }

    public BestSpawner getBestSpawner() {
        return BestSpawner.INSTANCE;
    }
}
