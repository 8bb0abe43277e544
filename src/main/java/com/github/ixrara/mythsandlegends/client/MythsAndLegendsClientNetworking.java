/*
 * Registers the client receiver for the server's transform config packet and stores its fusion and
 * interaction item sets in ClientSyncedConfig.
 */
package com.github.ixrara.mythsandlegends.client;

import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.net.SyncTransformConfigPacket;

import dev.architectury.networking.NetworkManager;

public class MythsAndLegendsClientNetworking {
    static void registerS2CClient() {
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SyncTransformConfigPacket.ID, SyncTransformConfigPacket.CODEC,
                (packet, context) -> {
                    // context.queue defers the update to the client's main thread instead of
                    // running it on the network thread that received the packet.
                    context.queue(() -> {
                        ClientSyncedConfig.updateConfig(packet.fusionTriggerItems(), packet.interactionTriggerItems());
                    });
                });
        MythsAndLegends.getLogger().info("Registered S2C SyncTransformConfigPacket receiver on client.");
    }
}
