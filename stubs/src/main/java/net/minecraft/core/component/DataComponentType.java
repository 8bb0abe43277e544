// Stand-in for Minecraft 1.21.1's DataComponentType (net.minecraft.core.component): a typed key for item stack data.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
