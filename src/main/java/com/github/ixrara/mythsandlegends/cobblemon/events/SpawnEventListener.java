/*
 * Announces wild spawns of legendary, mythical or Ultra Beast Pokémon, and of shiny ones when the
 * "Shiny" setting is on, as a translatable chat message whose parts are switched by named boolean
 * settings. The message goes either to every online player or only to the player whose spawner
 * produced the Pokémon. An optional second line carries a waypoint string in the "xaero-waypoint"
 * chat format. findBroadcastConfig answers each setting check, and broadcastMessageToServer does
 * the all-player send.
 */
package com.github.ixrara.mythsandlegends.cobblemon.events;

import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.spawning.context.SpawningContext;
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawner;
import com.cobblemon.mod.common.api.spawning.spawner.Spawner;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.MythsAndLegendsConditions;
import com.github.ixrara.mythsandlegends.configs.BroadcastConfig;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;

import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class SpawnEventListener {
    public static void onPokemonSpawn(SpawnEvent<PokemonEntity> event) {

        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();


        // Master switch: nothing below runs, not even the server lookup, when broadcasting is off.
        if (!config.isBroadcastEnabled) {
            return;
        }

        PokemonEntity pokemonEntity = event.getEntity();
        Pokemon pokemon = pokemonEntity.getPokemon();

        if (pokemon.isPlayerOwned()) {
            return;
        }

        boolean isLegendary = pokemon.isLegendary();
        boolean isMythical = pokemon.isMythical();
        boolean isUltraBeast = pokemon.isUltraBeast();
        boolean isShiny = pokemon.getShiny();

        // Shininess alone qualifies only when "Shiny" is true, while legendary, mythical and Ultra
        // Beast spawns qualify whatever their own settings say; those settings only control the
        // tags appended later. For example, a legendary with "Legendarys" false is still
        // announced, just without the legendary tag.
        boolean shouldBroadcastShiny = findBroadcastConfig(config.broadcast_settings, "Shiny") && isShiny;

        if (!isLegendary && !isMythical && !isUltraBeast && !shouldBroadcastShiny) {
            return;
        }

        SpawningContext ctx = event.getCtx();
        Spawner spawner = ctx.getSpawner();

        ServerPlayer player = null;
        MinecraftServer server = null;

        ServerLevel world = ctx.getWorld();

        // Only a player-driven spawner yields a player; for any other spawner player stays null,
        // so a message not sent to all reaches nobody.
        if (spawner instanceof PlayerSpawner playerSpawner) {
            player = MythsAndLegendsConditions.getPlayerFromUUID(world, playerSpawner.getUuid());
            if (player != null) {
                server = player.getServer();
            }
        }

        // Falls back to the level's server when no player was found or the player had no server.
        if (server == null && world != null) {
            server = world.getServer();
        }

        if (server == null) {
            System.err.println("MythsAndLegends: Could not obtain MinecraftServer instance for broadcasting.");
            return;
        }

        // With "DisplayName" off the message names no species; the waypoint below keeps the name.
        MutableComponent pokemonDisplayName = findBroadcastConfig(config.broadcast_settings, "DisplayName")
                ? pokemon.getDisplayName() : Component.translatable("chat.mythsandlegends.broadcast.unnamed");
        // Flattened to plain text because the waypoint is a single colon-separated string.
        String pokemonNameString = pokemon.getDisplayName().getString();
        BlockPos pos = pokemonEntity.blockPosition();

        // The spawn line is the base, and each enabled setting below appends a styled part in
        // fixed order: location, legendary, mythical, Ultra Beast, shiny, level.
        MutableComponent message = Component.translatable("chat.mythsandlegends.broadcast.spawn", pokemonDisplayName);

        if (findBroadcastConfig(config.broadcast_settings, "Location")) {
            message.append(Component.translatable("chat.mythsandlegends.broadcast.location", pos.getX(), pos.getY(),
                    pos.getZ()).withStyle(ChatFormatting.GREEN));
        }


        if (pokemon.isLegendary() && findBroadcastConfig(config.broadcast_settings, "Legendarys")) {
            message.append(Component.translatable("chat.mythsandlegends.broadcast.legendary").withStyle(ChatFormatting.GOLD));
        }

        if (pokemon.isMythical() && findBroadcastConfig(config.broadcast_settings, "Mythicals")) {
            message.append(Component.translatable("chat.mythsandlegends.broadcast.mythical").withStyle(ChatFormatting.DARK_PURPLE));
        }

        if (pokemon.isUltraBeast() && findBroadcastConfig(config.broadcast_settings, "UltraBeasts")) {
            message.append(Component.translatable("chat.mythsandlegends.broadcast.ultrabeast").withStyle(ChatFormatting.DARK_AQUA));
        }

        if (pokemon.getShiny() && findBroadcastConfig(config.broadcast_settings, "Shiny")) {
            message.append(Component.translatable("chat.mythsandlegends.broadcast.shiny").withStyle(ChatFormatting.LIGHT_PURPLE));
        }

        if (findBroadcastConfig(config.broadcast_settings, "Level")) {
            int level = pokemon.getLevel();
            message.append(Component.translatable("chat.mythsandlegends.broadcast.level", level).withStyle(ChatFormatting.YELLOW));
        }

        boolean sendWaypointMessage = findBroadcastConfig(config.broadcast_settings, "XaerosMinimapSupport");
        if (sendWaypointMessage) {
            ResourceKey<Level> worldRegistryKey = world.dimension();
            String dimensionName = worldRegistryKey.location().getPath();
            // For example, the overworld's dimension path "overworld" gives the set
            // "Internal-overworld-waypoints".
            String waypointSet = "Internal-" + dimensionName + "-waypoints";
            String symbol = "P";
            int colorIndex = 8;

            // Fields are name, symbol, x, y, z and colour index, then a fixed false and 0, then
            // the set; colons are stripped from the name so it cannot split the fields. A Pokémon
            // shown as Mewtwo at 10, 64, -5 in the overworld gives
            // xaero-waypoint:Mewtwo:P:10:64:-5:8:false:0:Internal-overworld-waypoints.
            String waypointString = String.format("xaero-waypoint:%s:%s:%d:%d:%d:%d:false:0:%s",
                    pokemonNameString.replace(":", ""),
                    symbol,
                    pos.getX(),
                    pos.getY(),
                    pos.getZ(),
                    colorIndex,
                    waypointSet);

            Component waypointText = Component.literal(waypointString);

            // The waypoint goes as a separate line right after the message, to the same audience.
            if (findBroadcastConfig(config.broadcast_settings, "BroadcastToAll")) {
                broadcastMessageToServer(message, server);
                broadcastMessageToServer(waypointText, server);
            } else {
                if (player != null) {
                    player.displayClientMessage(message, false);
                    player.displayClientMessage(waypointText, false);
                }
            }
        } else {
            if (findBroadcastConfig(config.broadcast_settings, "BroadcastToAll")) {
                if (server != null) {
                    broadcastMessageToServer(message, server);
                }
            } else {
                if (player != null) {
                    player.displayClientMessage(message, false);
                }
            }
        }
    }

    /**
     * Returns the value of the first entry whose name equals settingName exactly, so case matters
     * and later duplicates are ignored. A name with no entry counts as false, which turns its
     * feature off. Each check is a linear scan of the list.
     */
    public static boolean findBroadcastConfig(List<BroadcastConfig> settings, String settingName) {
        for (BroadcastConfig setting : settings) {
            if (Objects.equals(setting.settingName, settingName)) {
                return setting.settingValue;
            }
        }
        return false;
    }

    private static void broadcastMessageToServer(Component message, MinecraftServer server) {
        if (server == null) {
            System.err.println("MythsAndLegends: Attempted to broadcast with null server!");
            return;
        }

        // Sends to each player in the server's player list at this moment; false puts the text in
        // chat rather than the action bar.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.displayClientMessage(message, false);
        }
    }
}
