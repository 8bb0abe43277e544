// Stand-in for Cobblemon's SingleEntitySpawnAction (com.cobblemon.mod.common.api.spawning.detail): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.spawning.context.SpawningContext;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** Creates one entity, places it on the context's block and adds it to the level. */
public abstract class SingleEntitySpawnAction<T extends Entity> extends SpawnAction<EntitySpawnResult> {
    protected SingleEntitySpawnAction(SpawningContext ctx, SpawnDetail detail) {
        super(ctx, detail);
    }

    protected abstract T createEntity(ServerLevel world);

    @Override
    public EntitySpawnResult run() {
        ServerLevel world = getCtx().getWorld();
        T entity = createEntity(world);
        BlockPos pos = getCtx().getPosition();
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        world.addFreshEntity(entity);
        if (entity instanceof PokemonEntity pokemonEntity) {
            // Posted only after the entity has joined the level, so cancelling the event changes
            // nothing here; in Cobblemon, cancelling it keeps the entity out.
            CobblemonEvents.POKEMON_ENTITY_SPAWN.post(new SpawnEvent<>(pokemonEntity, getCtx()));
        }
        return new EntitySpawnResult(List.of(entity));
    }
}
