/*
 * Sends each joining player a packet naming the items that trigger the fusion and interaction
 * rules in the server's current transformation config. The join handler calls sendConfigToPlayer,
 * which reads FormChangeConfig.getConfig(), gathers distinct item ids into two sets and sends them
 * through Architectury's NetworkManager. Held-item rules are not sent. The quit, respawn, clone
 * and pickup handlers are registered but do nothing.
 */
package com.github.ixrara.mythsandlegends.events;

import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.configs.FormChangeConfig;
import com.github.ixrara.mythsandlegends.net.SyncTransformConfigPacket;
import com.github.ixrara.mythsandlegends.utils.FusionTransformation;
import com.github.ixrara.mythsandlegends.utils.InteractionTransformation;
import com.github.ixrara.mythsandlegends.utils.TransformationConfig;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PlayerEvents {

    public PlayerEvents() {
        PlayerEvent.PLAYER_JOIN.register(this::onPlayerJoin);
        PlayerEvent.PLAYER_QUIT.register(this::onPlayerQuit);
        PlayerEvent.PLAYER_RESPAWN.register(this::onPlayerRespawn);
        PlayerEvent.PLAYER_CLONE.register(this::onPlayerClone);
        PlayerEvent.PICKUP_ITEM_POST.register(this::onItemPickup);

        MythsAndLegends.getLogger().info("Player Events Registered");
    }

    private void onPlayerJoin(ServerPlayer player) {
        MythsAndLegends.getLogger().info("Player {} joined, sending transformation config.", player.getName().getString());
        // Send config to the joining player
        sendConfigToPlayer(player);
    }

    /**
     * Reads whatever config is loaded at call time, so a player who joins before the
     * server-started load gets two empty sets.
     */
    public static void sendConfigToPlayer(ServerPlayer player) {
        TransformationConfig serverConfig = FormChangeConfig.getConfig();

        // Extract unique fusion and interaction item ResourceLocations
        Set<ResourceLocation> fusionItems = new HashSet<>();
        Set<ResourceLocation> interactionItems = new HashSet<>();

        // Null ids are skipped here, although validation in loadConfig already removes any rule
        // whose item is null.
        for (FusionTransformation rule : serverConfig.fusions) {
            if (rule.item != null) fusionItems.add(rule.item);
        }
        for (InteractionTransformation rule : serverConfig.interactionChanges) {
            if (rule.item != null) interactionItems.add(rule.item);
        }

        // Create the packet and send to the specific player
        SyncTransformConfigPacket packet = new SyncTransformConfigPacket(fusionItems, interactionItems);

        // The debug line after this send counts distinct item ids, not rules.
        NetworkManager.sendToPlayer(player, packet);
        MythsAndLegends.getLogger().debug("Sent config to {}: {} fusion items, {} interaction items",
                player.getName().getString(),
                fusionItems.size(),
                interactionItems.size());

    }

    private void onPlayerQuit(ServerPlayer player) {
    }

    private void onPlayerRespawn(ServerPlayer oldPlayer, boolean conqueredEnd, Entity.RemovalReason removalReason) {
    }

    private void onPlayerClone(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean wonGame) {
    }

    private void onItemPickup(Player player, ItemEntity itemEntity, ItemStack stack) {
    }
}
