/*
 * Client-to-server request naming one Pokémon entity by UUID. The server handler checks range,
 * ownership and battle-clone status, then tries fusion and interaction rules with the main-hand
 * item.
 */
package com.github.ixrara.mythsandlegends.net;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TriggerTransformationPacket(UUID pokemonId) implements CustomPacketPayload {
    
    public static final CustomPacketPayload.Type<TriggerTransformationPacket> ID = 
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("mythsandlegends", "trigger_transformation"));

    /**
     * Only the UUID travels, written and read as two longs.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TriggerTransformationPacket> CODEC = StreamCodec.ofMember(
        (packet, buf) -> buf.writeUUID(packet.pokemonId()),
        buf -> new TriggerTransformationPacket(buf.readUUID())
    );
    
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
