// Stand-in for Minecraft 1.21.1's ServerPlayer (net.minecraft.server.level): a joined player on the server; keeps every
// message sent to it (getReceivedMessages) and has a permission level set by the host.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final List<Component> receivedMessages = new ArrayList<>();
    private int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
    }

    /** overlay: shown above the hotbar instead of in chat; kept either way. */
    public void displayClientMessage(Component message, boolean overlay) {
        receivedMessages.add(message);
    }

    public List<Component> getReceivedMessages() {
        return Collections.unmodifiableList(receivedMessages);
    }

    /** Closes any open menu, then opens the provider's menu as containerMenu. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // Unlike Minecraft, this stub sends no open-screen packet and sets up no slot listeners on
        // the menu.
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }
}
