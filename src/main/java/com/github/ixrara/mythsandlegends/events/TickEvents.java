package com.github.ixrara.mythsandlegends.events;

import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;
import com.github.ixrara.mythsandlegends.utils.PlayerDataUtils;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.TickEvent;

import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class TickEvents {

    private static final Random random = new Random();
    /**
     * A value of 0 means "not yet scheduled". Because the comparison below uses >=, a stored
     * target of 0 also makes the check run on the very next tick.
     */
    private static int nextInventoryCheckTick = 0; // Stores the next tick to check inventories

    public TickEvents() {
        // A server started later in the same game counts its ticks from zero again.
        LifecycleEvent.SERVER_STARTED.register(minecraftServer -> nextInventoryCheckTick = 0);
        TickEvent.SERVER_PRE.register(this::onServerPreTick);
        TickEvent.SERVER_POST.register(this::onServerPostTick);
        TickEvent.SERVER_LEVEL_PRE.register(this::onServerLevelPreTick);
        TickEvent.SERVER_LEVEL_POST.register(this::onServerLevelPostTick);
        TickEvent.PLAYER_PRE.register(this::onPlayerPreTick);
        TickEvent.PLAYER_POST.register(this::onPlayerPostTick);

        MythsAndLegends.getLogger().info("Tick Events Registered");
    }

    /**
     * Calculates and sets the next tick for the inventory check.
     * Uses a random delay between 0 and 'interval' - 1 ticks.
     */
    private static void scheduleNextInventoryCheck(int currentTick, int interval) {
        // Calculate a random delay between 0 and interval-1
        int offset = random.nextInt(interval);
        // With an offset of 0, the target equals the current tick, so the check runs again on the
        // following tick. Gaps between checks range from 1 tick up to interval - 1 ticks.
        nextInventoryCheckTick = currentTick + offset;
    }

    public void onServerLevelPreTick(ServerLevel serverWorld) {

        if (serverWorld.getGameTime() % 200 == 0) {

        }
    }

    public void onServerLevelPostTick(ServerLevel serverWorld) {

    }

    public void onServerPreTick(MinecraftServer minecraftServer) {

        if (minecraftServer.getTickCount() % 100 == 0) {

        }

    }

    public void onServerPostTick(MinecraftServer minecraftServer) {
        // The interval is read on every tick, so a changed value applies from the next scheduling
        // onward.
        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
        int inventoryCheckInterval = config.inventory_check_interval;
        // Initialize the next check tick on the first relevant run if needed
        if (nextInventoryCheckTick == 0) {
            scheduleNextInventoryCheck(minecraftServer.getTickCount(), inventoryCheckInterval);
        }

        // Check if it's time for the inventory check
        if (minecraftServer.getTickCount() >= nextInventoryCheckTick) {
            // Calling 'updatePlayerData' for all players
            for (Player player : minecraftServer.getPlayerList().getPlayers()) {
                // Every online player is updated in the same tick. The cost of a check grows with
                // the number of players.
                PlayerDataUtils.updatePlayerData(player);
            }
            // Schedule the next check
            scheduleNextInventoryCheck(minecraftServer.getTickCount(), inventoryCheckInterval);
        }
    }

    public void onPlayerPreTick(Player player) {
        // Not used
    }

    public void onPlayerPostTick(Player player) {
        // Not used
    }
}
