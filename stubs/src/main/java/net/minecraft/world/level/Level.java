// Stand-in for Minecraft 1.21.1's Level (net.minecraft.world.level): entities and placed blocks of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final RandomSource random = RandomSource.create();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public abstract MinecraftServer getServer();

    public RandomSource getRandom() {
        return random;
    }

    /**
     * Fixed overworld values here; Minecraft takes them from the dimension type.
     */
    public int getMinBuildHeight() {
        return -64;
    }

    public int getHeight() {
        return 384;
    }

    public int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= getMinBuildHeight() && pos.getY() < getMaxBuildHeight()
                && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    /** A flat world: stone below y = 64 (so y = 64 is the ground players stand on), air above, plus placed blocks. */
    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = blocks.get(pos);
        if (placed != null) {
            return placed;
        }
        return (pos.getY() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** False outside the world or when the block already has that state. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos) || getBlockState(pos) == state) {
            return false;
        }
        blocks.put(pos, state);
        return true;
    }

    /**
     * Always true here; Minecraft refuses an entity whose UUID is already present.
     */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        entity.onAddedToLevel();
        return true;
    }

    /** Takes a removed entity out of the level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Sounds are only heard on clients, which this stand-in does not run, so nothing is sent. */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
