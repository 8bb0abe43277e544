// Stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf (net.minecraft.network): the buffer play payloads are
// encoded into (the real one also carries registry access, which no codec here needs).
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
