/*
 * Carries two sets of item identifiers, fusion triggers and interaction triggers, from server to
 * client. The networking setup registers this payload type for sending only when running on a
 * dedicated server.
 */
package com.github.ixrara.mythsandlegends.net;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncTransformConfigPacket(
    Set<ResourceLocation> fusionTriggerItems,
    Set<ResourceLocation> interactionTriggerItems
) implements CustomPacketPayload {
    
    /**
     * Both sides must register this same namespaced ID for incoming bytes to reach this codec.
     */
    public static final CustomPacketPayload.Type<SyncTransformConfigPacket> ID = 
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("mythsandlegends", "sync_transform_config"));

    /**
     * Writes each set as a count followed by its identifiers, fusion set first; decoding rebuilds
     * them as HashSets in that order, so this order must match the constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncTransformConfigPacket> CODEC = 
            StreamCodec.composite(
                    ByteBufCodecs.collection(HashSet::new, ResourceLocation.STREAM_CODEC), 
                    SyncTransformConfigPacket::fusionTriggerItems,
                    ByteBufCodecs.collection(HashSet::new, ResourceLocation.STREAM_CODEC), 
                    SyncTransformConfigPacket::interactionTriggerItems,
                    SyncTransformConfigPacket::new);
    
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
