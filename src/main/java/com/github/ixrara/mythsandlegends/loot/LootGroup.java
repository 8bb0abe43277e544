package com.github.ixrara.mythsandlegends.loot;

import java.util.ArrayList;
import java.util.List;

// Represents a batch of potential drops for a specific table.
// Each group has its own chance to trigger and roll count.
class LootGroup {
    public String groupName = "default_group"; // For organization/debugging
    public boolean enabled = true;             // Can disable groups easily
    /**
     * Fed straight into a random chance condition that gates the whole pool, so one roll decides
     * whether any item from this group drops.
     */
    public float chance = 0.01f;               // Chance (0.0-1.0) for *this group* to activate rolls
    public int rolls = 1;                      // Number of items to pick from *this group* if activated
    /**
     * A group with an empty list gets no pool at all, and one whose IDs all fail to resolve is
     * dropped too.
     */
    public List<GroupEntry> entries = new ArrayList<>(); // Entries within this group

    /**
     * Entries start empty and must be added through the public list afterwards.
     */
    public LootGroup(String groupName, float chance, int rolls) {
        this.groupName = groupName;
        this.chance = chance;
        this.rolls = rolls;
    }

    public LootGroup() {
        // GSON will use this constructor and set fields directly
    }
}
