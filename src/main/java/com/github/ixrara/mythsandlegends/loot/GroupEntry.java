package com.github.ixrara.mythsandlegends.loot;

// Represents an item within a group, including its selection weight and count.
class GroupEntry {
    /**
     * Resolved through the item registry when the table is modified; an unknown ID or one that
     * resolves to air is skipped with a warning.
     */
    public String itemId; // e.g., "mythsandlegends:zygarde_cell"
    public int weight;    // Weight relative to other entries *within the same group*
    public int minCount = 1;
    public int maxCount = 1;

    /**
     * No range check here, so min above max or a zero weight are passed on unchanged.
     */
    public GroupEntry(String itemId, int weight, int minCount, int maxCount) {
        this.itemId = itemId;
        this.weight = weight;
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    // Public no-argument constructor for GSON to use
    public GroupEntry() {
        // GSON will use this constructor and set fields directly (or use defaults)
    }
}
