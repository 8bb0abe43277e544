/*
 * Client-to-server payload asking for a Zygarde action on one entity. The receiver queues a form
 * change for TRANSFORM or a charge for CHARGE on the server thread.
 */
package com.github.ixrara.mythsandlegends.net;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet to trigger Zygarde special actions (charge, transform) from client to server.
 */
public record TriggerZygardeActionPacket(UUID pokemonId, ZygardeActionType actionType) implements CustomPacketPayload {
    
    /**
     * Constant order is part of the wire format: swapping these changes which action each number
     * decodes to, and a number past the last constant fails decoding with an index error.
     */
    public enum ZygardeActionType {
        TRANSFORM,  // Trigger form change
        CHARGE      // Add charge
    }
    
    /**
     * Namespaced ID that both sides register so this codec handles the packet.
     */
    public static final CustomPacketPayload.Type<TriggerZygardeActionPacket> ID = 
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("mythsandlegends", "trigger_zygarde_action"));

    // The action type is sent as its ordinal
    public static final StreamCodec<RegistryFriendlyByteBuf, TriggerZygardeActionPacket> CODEC = 
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC,
                    TriggerZygardeActionPacket::pokemonId,
                    ByteBufCodecs.VAR_INT.map(i -> ZygardeActionType.values()[i], Enum::ordinal),
                    TriggerZygardeActionPacket::actionType,
                    TriggerZygardeActionPacket::new);

    /**
     * Returns the shared ID, which picks this payload's codec when sending.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
