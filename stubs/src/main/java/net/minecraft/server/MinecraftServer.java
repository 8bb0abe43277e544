// Stand-in for Minecraft 1.21.1's MinecraftServer (net.minecraft.server): one overworld, the player list, the commands,
// the loot tables, and the tick loop firing Architectury's tick events. The host constructs it after the mod.
package net.minecraft.server;

import dev.architectury.event.events.common.LootEvent;
import dev.architectury.event.events.common.TickEvent;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final PlayerList playerList = new PlayerList();
    /**
     * The tables are built only once, when the server is constructed, while Minecraft rebuilds
     * them on every data reload.
     */
    private final ReloadableServerRegistries.Holder registries = new ReloadableServerRegistries.Holder(loadLootTables());
    private final Commands commands = new Commands();
    private int tickCount;

    /** Builds every built-in loot table, letting Architectury's MODIFY_LOOT_TABLE listeners add pools to each. */
    private static Map<ResourceKey<LootTable>, LootTable> loadLootTables() {
        Map<ResourceKey<LootTable>, LootTable> tables = new HashMap<>();
        for (ResourceKey<LootTable> key : BuiltInLootTables.all()) {
            LootTable.Builder builder = LootTable.lootTable();
            LootEvent.MODIFY_LOOT_TABLE.invoker().modifyLootTable(key, builder::withPool, true);
            tables.put(key, builder.build());
        }
        return tables;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return registries;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick: SERVER_PRE, the overworld tick (its entities, players included) between SERVER_LEVEL_PRE/POST, SERVER_POST. */
    public void tickServer() {
        tickCount++;
        TickEvent.SERVER_PRE.invoker().tick(this);
        TickEvent.SERVER_LEVEL_PRE.invoker().tick(overworld);
        overworld.tick();
        TickEvent.SERVER_LEVEL_POST.invoker().tick(overworld);
        TickEvent.SERVER_POST.invoker().tick(this);
    }
}
