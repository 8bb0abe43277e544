package com.github.ixrara.mythsandlegends.cobblemon.spawning.condition;

import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.condition.AppendageCondition;
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;
import com.cobblemon.mod.common.api.spawning.context.FishingSpawningContext;
import com.cobblemon.mod.common.api.spawning.context.SpawningContext;
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawner;
import com.cobblemon.mod.common.api.spawning.spawner.Spawner;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item.KeyItemConditions;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item.ZygardeCubeChargeCondition;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item.custom.CustomItemsCondition;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.pokemon.custom.CustomPokemonInPartyCondition;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Registers the mod's appendage conditions with Cobblemon and resolves the player a spawn is for.
 */
public class MythsAndLegendsConditions {

    /**
     * Appends every condition to all spawning conditions, so each spawn's condition object is also
     * read as each of them. An appendage whose own fields are absent from the JSON fits.
     */
    @SuppressWarnings("unchecked")
    public static void register() {
        // Kotlin's Class<out SpawningCondition<*>> needs the unchecked cast from the raw class.
        Class<? extends SpawningCondition<?>> anyCondition = (Class<? extends SpawningCondition<?>>) (Class<?>) SpawningCondition.class;

        // The four appendages are read from the same spawn JSON object, so their field names
        // (key_item, custom_items, required_cells, required_cores) must stay distinct.
        AppendageCondition.Companion.registerAppendage(anyCondition, KeyItemConditions.KeyItem.class);
        AppendageCondition.Companion.registerAppendage(anyCondition, CustomItemsCondition.class);
        AppendageCondition.Companion.registerAppendage(anyCondition, ZygardeCubeChargeCondition.class);
        AppendageCondition.Companion.registerAppendage(anyCondition, CustomPokemonInPartyCondition.class);

        MythsAndLegends.getLogger().info("Registered Myths and Legends spawn conditions.");
    }

    /**
     * Returns the online player with this UUID, or null when no such player is on the world's
     * server.
     */
    public static ServerPlayer getPlayerFromUUID(ServerLevel world, UUID uuid) {
        // Searches the server-wide player list, so a player in any dimension is found, not just
        // one in this world.
        MinecraftServer server = world.getServer();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        // No online player has this UUID.
        return null;
    }

    /**
     * The player a spawn is checked against: the player of a player spawner first, otherwise the
     * server player who started fishing. Null for any other spawn, or when that player is offline.
     */
    public static ServerPlayer getTargetPlayer(SpawningContext spawningContext) {
        // The player spawner check comes first, so a fishing context under a player spawner
        // resolves through the spawner's UUID. If that player is offline it returns null without
        // trying the fishing cause.
        Spawner spawner = spawningContext.getSpawner();
        if (spawner instanceof PlayerSpawner playerSpawner) {
            return getPlayerFromUUID(spawningContext.getWorld(), playerSpawner.getUuid());
        }
        if (spawningContext instanceof FishingSpawningContext fishingContext) {
            SpawnCause fishingContextCause = fishingContext.getCause();
            Entity causeEntity = fishingContextCause.getEntity();
            // A cause entity that is not a server player, or no entity at all, gives null.
            if (causeEntity instanceof ServerPlayer serverPlayerEntity) {
                return serverPlayerEntity;
            }
        }
        return null;
    }
}
