// Stand-in for Minecraft 1.21.1's EntityDataSerializers (net.minecraft.network.syncher): the serializers used here.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>();

    private EntityDataSerializers() {
    }
}
