// Stand-in for Minecraft 1.21.1's BuiltInLootTables (net.minecraft.world.level.storage.loot): the game's chest tables
// (the stand-in has no others).
package net.minecraft.world.level.storage.loot;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class BuiltInLootTables {
    /**
     * Holds 13 chest tables; vanilla's set also lists other chest tables, such as the village
     * ones.
     */
    private static final Set<ResourceKey<LootTable>> LOCATIONS = Stream.of(
                    "simple_dungeon", "abandoned_mineshaft", "desert_pyramid", "jungle_temple", "shipwreck_treasure",
                    "pillager_outpost", "stronghold_corridor", "woodland_mansion", "ancient_city", "bastion_treasure",
                    "end_city_treasure", "buried_treasure", "igloo_chest")
            .map(name -> ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace("chests/" + name)))
            .collect(Collectors.toUnmodifiableSet());

    private BuiltInLootTables() {
    }

    public static Set<ResourceKey<LootTable>> all() {
        return LOCATIONS;
    }
}
