// Stand-in for Minecraft 1.21.1's PlayerList (net.minecraft.server.players): the players on the server.
package net.minecraft.server.players;

import dev.architectury.event.events.common.PlayerEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Joins the player: it enters its level and Architectury's PLAYER_JOIN fires. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        PlayerEvent.PLAYER_JOIN.invoker().join(player);
    }

    /** The player leaves: PLAYER_QUIT fires and it leaves its level. */
    public void remove(ServerPlayer player) {
        PlayerEvent.PLAYER_QUIT.invoker().quit(player);
        players.remove(player);
        player.serverLevel().removeEntity(player);
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getName().getString().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
