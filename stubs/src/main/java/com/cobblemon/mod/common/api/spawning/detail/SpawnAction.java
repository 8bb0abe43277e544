// Stand-in for Cobblemon's SpawnAction (com.cobblemon.mod.common.api.spawning.detail): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.spawning.context.SpawningContext;

import java.util.concurrent.CompletableFuture;

/** A pending spawn of a detail in a context; complete() runs it and completes the future with the result. */
public abstract class SpawnAction<R> {
    private final SpawningContext ctx;
    private final SpawnDetail detail;
    private final CompletableFuture<R> future = new CompletableFuture<>();

    protected SpawnAction(SpawningContext ctx, SpawnDetail detail) {
        this.ctx = ctx;
        this.detail = detail;
    }

    public SpawningContext getCtx() {
        return ctx;
    }

    public SpawnDetail getDetail() {
        return detail;
    }

    public CompletableFuture<R> getFuture() {
        return future;
    }

    public abstract R run();

    public void complete() {
        future.complete(run());
    }
}
