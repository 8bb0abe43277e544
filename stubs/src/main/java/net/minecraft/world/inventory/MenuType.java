// Stand-in for Minecraft 1.21.1's MenuType (net.minecraft.world.inventory): the kind of a menu (the client screen to show).
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>("generic_9x6");

    private final String id;

    private MenuType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
