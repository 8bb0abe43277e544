// Stand-in for Minecraft 1.21.1's LocalPlayer (net.minecraft.client.player): the client's own player, connected to
// a ServerPlayer; what it holds is the server's state as synced to the client (a copy).
package net.minecraft.client.player;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final ServerPlayer connection;

    public LocalPlayer(ServerPlayer connection) {
        super(new Level(Level.OVERWORLD, true) {
            @Override
            public MinecraftServer getServer() {
                return null;
            }
        }, connection.getName().getString());
        this.connection = connection;
    }

    /** The server-side player this client is connected as. */
    public ServerPlayer getServerPlayer() {
        return connection;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return connection.getItemInHand(hand).copy();
    }

    @Override
    public boolean hasPermissions(int level) {
        return connection.hasPermissions(level);
    }
}
