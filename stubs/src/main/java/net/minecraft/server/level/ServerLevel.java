// Stand-in for Minecraft 1.21.1's ServerLevel (net.minecraft.server.level): a server dimension that ticks its entities.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public long getGameTime() {
        return gameTime;
    }

    public Entity getEntity(UUID uuid) {
        return entities.stream().filter(e -> e.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public List<ServerPlayer> players() {
        return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    /** Particles are drawn by clients; returns how many players in this level they would be sent to. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Counts every player in the level without the distance check that Minecraft applies.
        return players().size();
    }

    /** One game tick: time moves on and every entity ticks. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
    }
}
