/*
 * Only the server-started handler does any work: it reloads the transformation rules from disk,
 * validates them and replaces the copy that other code reads through FormChangeConfig.getConfig().
 * The constructor registers all eight handlers with Architectury, and the other seven have empty
 * bodies.
 */
package com.github.ixrara.mythsandlegends.events;

import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.configs.FormChangeConfig;

import dev.architectury.event.events.common.LifecycleEvent;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class LifeCycleEvents {

    public LifeCycleEvents() {
        LifecycleEvent.SERVER_BEFORE_START.register(this::serverBeforeStart);
        LifecycleEvent.SERVER_STARTING.register(this::serverStarting);
        LifecycleEvent.SERVER_STARTED.register(this::serverStarted);
        LifecycleEvent.SERVER_STOPPING.register(this::serverStopping);
        LifecycleEvent.SERVER_STOPPED.register(this::serverStopped);
        LifecycleEvent.SERVER_LEVEL_LOAD.register( this::serverLevelLoad);
        LifecycleEvent.SERVER_LEVEL_UNLOAD.register(this::serverLevelUnload);
        LifecycleEvent.SERVER_LEVEL_SAVE.register(this::serverLevelSave);

        MythsAndLegends.getLogger().info("Life Cycle Events Registered");
    }
    private void serverBeforeStart(MinecraftServer minecraftServer) {
    }

    private void serverStarting(MinecraftServer minecraftServer) {
    }

    /**
     * Until this runs, getConfig() returns the empty TransformationConfig that FormChangeConfig
     * starts with. Each call replaces that copy, so a later server start in the same game reads
     * the file again.
     */
    private void serverStarted(MinecraftServer minecraftServer) {
        // Load the config when the server starts
        FormChangeConfig.loadConfig();
    }

    private void serverStopping(MinecraftServer minecraftServer) {
    }

    private void serverStopped(MinecraftServer minecraftServer) {
    }

    private void serverLevelLoad(ServerLevel serverWorld) {
    }

    private void serverLevelUnload(ServerLevel serverWorld) {
    }

    private void serverLevelSave(ServerLevel serverWorld) {
    }
}
