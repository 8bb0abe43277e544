// Stand-in for Cobblemon's SpawnDetail (com.cobblemon.mod.common.api.spawning.detail): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;
import com.cobblemon.mod.common.api.spawning.context.SpawningContext;

import java.util.ArrayList;
import java.util.List;

/** One spawn of a spawn pool file; the JSON keys id, context, bucket, weight fill the fields. */
public abstract class SpawnDetail {
    protected String id;
    protected String context;
    protected String bucket;
    protected float weight;
    protected transient List<SpawningCondition<?>> conditions = new ArrayList<>();
    protected transient List<SpawningCondition<?>> anticonditions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return id;
    }

    public abstract String getDisplayName();

    public float getWeight() {
        return weight;
    }

    public List<SpawningCondition<?>> getConditions() {
        return conditions;
    }

    public List<SpawningCondition<?>> getAnticonditions() {
        return anticonditions;
    }

    /** Same context kind and bucket, one condition fitting (or none given) and no anticondition fitting. */
    public boolean isSatisfiedBy(SpawningContext ctx) {
        return context.equalsIgnoreCase(ctx.getContextName())
                && bucket.equalsIgnoreCase(ctx.getCause().getBucket().name)
                && (conditions.isEmpty() || conditions.stream().anyMatch(c -> c.fits(ctx)))
                && anticonditions.stream().noneMatch(c -> c.fits(ctx));
    }

    public abstract SpawnAction<?> doSpawn(SpawningContext ctx);
}
