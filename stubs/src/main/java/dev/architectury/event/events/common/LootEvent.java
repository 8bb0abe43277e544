// Stand-in for Architectury's LootEvent (dev.architectury.event.events.common): lets mods add pools to a loot table
// while it is loaded.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;

public interface LootEvent {
    Event<ModifyLootTable> MODIFY_LOOT_TABLE = new Event<>(ModifyLootTable.class);

    interface ModifyLootTable {
        /** builtin: the table is the game's own, not replaced by a data pack. */
        void modifyLootTable(ResourceKey<LootTable> key, LootTableModificationContext context, boolean builtin);
    }

    interface LootTableModificationContext {
        void addPool(LootPool.Builder pool);
    }
}
