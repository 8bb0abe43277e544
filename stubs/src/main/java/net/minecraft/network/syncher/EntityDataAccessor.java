// Stand-in for Minecraft 1.21.1's EntityDataAccessor (net.minecraft.network.syncher): the key of a synced entity field.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
