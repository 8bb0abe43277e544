// Stand-in for Minecraft 1.21.1's MobCategory (net.minecraft.world.entity).
package net.minecraft.world.entity;

public enum MobCategory {
    CREATURE,
    MISC
}
