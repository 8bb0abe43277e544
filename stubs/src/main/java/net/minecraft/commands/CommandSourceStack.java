// Stand-in for Minecraft 1.21.1's CommandSourceStack (net.minecraft.commands): who runs a command (a player, or the
// server console when there is none), where, with which permission level, and where the feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;

    /** The source of a player's own commands: the player's level and permission level. */
    public CommandSourceStack(ServerPlayer player) {
        this(player.getServer(), player.serverLevel(), player);
    }

    /** The server console: the overworld, permission level 4, no player. */
    public CommandSourceStack(MinecraftServer server) {
        this(server, server.overworld(), null);
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player) {
        this.server = server;
        this.level = level;
        this.player = player;
    }

    public boolean isPlayer() {
        return player != null;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw NOT_PLAYER.create();
        }
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public boolean hasPermission(int level) {
        return player == null || player.hasPermissions(level);
    }

    /** To the player; with broadcastToAdmins also to every other operator, as "[Name: message]". */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        if (player != null) {
            player.sendSystemMessage(text);
        }
        // No game rule is checked here. Vanilla sends feedback only with sendCommandFeedback on,
        // and admin echoes only with logAdminCommands on, in grey italics.
        if (broadcastToAdmins) {
            String name = player != null ? player.getName().getString() : "Server";
            for (ServerPlayer admin : server.getPlayerList().getPlayers()) {
                if (admin != player && admin.hasPermissions(2)) {
                    admin.sendSystemMessage(Component.literal("[" + name + ": " + text.getString() + "]")
                            .withStyle(ChatFormatting.GRAY));
                }
            }
        }
    }

    public void sendFailure(Component message) {
        if (player != null) {
            player.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
        }
    }
}
