// Stand-in for Minecraft 1.21.1's Minecraft (net.minecraft.client): the game client, its player once connected to a
// server, and the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The client's player; null until the host connects the client to a server. */
    public LocalPlayer player;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** null closes the open screen. */
    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
