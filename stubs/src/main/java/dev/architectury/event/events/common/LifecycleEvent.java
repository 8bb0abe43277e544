// Stand-in for Architectury's LifecycleEvent (dev.architectury.event.events.common): setup, server and level
// lifecycle events.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public interface LifecycleEvent {
    /** After registration, before the server starts. */
    Event<Runnable> SETUP = new Event<>(Runnable.class);
    Event<ServerState> SERVER_BEFORE_START = new Event<>(ServerState.class);
    Event<ServerState> SERVER_STARTING = new Event<>(ServerState.class);
    Event<ServerState> SERVER_STARTED = new Event<>(ServerState.class);
    Event<ServerState> SERVER_STOPPING = new Event<>(ServerState.class);
    Event<ServerState> SERVER_STOPPED = new Event<>(ServerState.class);
    Event<ServerLevelState> SERVER_LEVEL_LOAD = new Event<>(ServerLevelState.class);
    Event<ServerLevelState> SERVER_LEVEL_UNLOAD = new Event<>(ServerLevelState.class);
    Event<ServerLevelState> SERVER_LEVEL_SAVE = new Event<>(ServerLevelState.class);

    interface ServerState {
        void stateChanged(MinecraftServer server);
    }

    interface ServerLevelState {
        void act(ServerLevel level);
    }
}
