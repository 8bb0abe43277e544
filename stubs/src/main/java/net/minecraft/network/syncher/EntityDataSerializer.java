// Stand-in for Minecraft 1.21.1's EntityDataSerializer (net.minecraft.network.syncher): the value type of a synced entity field.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
    EntityDataSerializer() {
    }
}
