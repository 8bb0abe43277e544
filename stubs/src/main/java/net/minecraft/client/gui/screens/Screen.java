// Stand-in for Minecraft 1.21.1's Screen (net.minecraft.client.gui.screens): a client screen; only its type is used.
package net.minecraft.client.gui.screens;

public class Screen {
}
