// Stand-in for Minecraft 1.21.1's ReloadableServerRegistries (net.minecraft.server): where the server keeps its loot tables.
package net.minecraft.server;

import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    public static final class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables;

        Holder(Map<ResourceKey<LootTable>, LootTable> lootTables) {
            this.lootTables = Map.copyOf(lootTables);
        }

        /** The table, or LootTable.EMPTY for an unknown key. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }
    }
}
