// Stand-in for Minecraft 1.21.1's Entity (net.minecraft.world.entity): level, position, UUID, synced data; only what is called.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private double x;
    private double y;
    private double z;
    protected UUID uuid = UUID.randomUUID();
    private boolean shiftKeyDown;
    private RemovalReason removalReason;
    protected final SynchedEntityData entityData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Gives the type id as literal text; Minecraft gives the custom name or the type's
     * translatable description.
     */
    public Component getName() {
        return Component.literal(type.toString());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /**
     * Fixed for every entity here; Minecraft sizes each by its dimensions.
     */
    public float getBbWidth() {
        return 0.6f;
    }

    public float getBbHeight() {
        return 1.8f;
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * Plays at the block position with no silent check; Minecraft plays at the exact coordinates
     * unless the entity is silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, blockPosition(), sound, getSoundSource(), volume, pitch);
    }

    public net.minecraft.sounds.SoundSource getSoundSource() {
        return net.minecraft.sounds.SoundSource.NEUTRAL;
    }

    public void tick() {
    }

    /** Called by the level once the entity is in it. */
    public void onAddedToLevel() {
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        removalReason = reason;
        level.removeEntity(this);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
