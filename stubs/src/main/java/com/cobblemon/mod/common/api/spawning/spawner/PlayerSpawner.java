// Stand-in for Cobblemon's PlayerSpawner (com.cobblemon.mod.common.api.spawning.spawner): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.spawner;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.context.AreaContextResolver;
import com.cobblemon.mod.common.api.spawning.context.calculators.AreaSpawningContextCalculator;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.prospecting.SpawningProspector;
import com.cobblemon.mod.common.api.spawning.selection.SpawningSelector;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** The spawner around one player. */
public class PlayerSpawner implements Spawner {
    private final ServerPlayer player;
    private final UUID uuid;
    private final SpawningProspector prospector = new SpawningProspector();
    private final AreaContextResolver resolver = new AreaContextResolver();
    /**
     * Only the grounded calculator is listed, so this stub never yields water, surface or other
     * kinds of spawn point; Cobblemon's player spawner checks its whole set of area context
     * calculators.
     */
    private final List<AreaSpawningContextCalculator> contextCalculators = List.of(AreaSpawningContextCalculator.GROUNDED);
    private final SpawningSelector spawningSelector = new SpawningSelector();

    public PlayerSpawner(ServerPlayer player) {
        this.player = player;
        this.uuid = player.getUUID();
    }

    public UUID getUuid() {
        return uuid;
    }

    public Entity getCauseEntity() {
        return player;
    }

    public SpawningProspector getProspector() {
        return prospector;
    }

    public AreaContextResolver getResolver() {
        return resolver;
    }

    public List<AreaSpawningContextCalculator> getContextCalculators() {
        return contextCalculators;
    }

    public SpawningSelector getSpawningSelector() {
        return spawningSelector;
    }

    @Override
    public List<SpawnDetail> getSpawnPool() {
        return CobblemonSpawnPools.INSTANCE.getWorldSpawnPool();
    }

    /** Rolls a bucket by weight. */
    public SpawnBucket chooseBucket() {
        List<SpawnBucket> buckets = Cobblemon.INSTANCE.getBestSpawner().getConfig().getBuckets();
        float roll = ThreadLocalRandom.current().nextFloat() * (float) buckets.stream().mapToDouble(b -> b.weight).sum();
        for (SpawnBucket bucket : buckets) {
            roll -= bucket.weight;
            if (roll < 0) {
                return bucket;
            }
        }
        return buckets.getLast();
    }
}
