// Stand-in for Architectury's TickEvent (dev.architectury.event.events.common): server, level and player ticks,
// before and after.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * These fields are typed as plain TickEvent, whereas Architectury types them with nested
 * sub-interfaces such as Server.
 */
public interface TickEvent<T> {
    Event<TickEvent<MinecraftServer>> SERVER_PRE = new Event<>(TickEvent.class);
    Event<TickEvent<MinecraftServer>> SERVER_POST = new Event<>(TickEvent.class);
    Event<TickEvent<ServerLevel>> SERVER_LEVEL_PRE = new Event<>(TickEvent.class);
    Event<TickEvent<ServerLevel>> SERVER_LEVEL_POST = new Event<>(TickEvent.class);
    Event<TickEvent<Player>> PLAYER_PRE = new Event<>(TickEvent.class);
    Event<TickEvent<Player>> PLAYER_POST = new Event<>(TickEvent.class);

    void tick(T instance);
}
