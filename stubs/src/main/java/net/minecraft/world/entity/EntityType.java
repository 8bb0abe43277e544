// Stand-in for Minecraft 1.21.1's EntityType (net.minecraft.world.entity): an entity kind with its factory and category.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = new EntityType<>("player", null, MobCategory.MISC);
    public static final EntityType<Entity> ITEM = new EntityType<>("item", null, MobCategory.MISC);

    private final String id;
    private final EntityFactory<T> factory;
    private final MobCategory category;

    private EntityType(String id, EntityFactory<T> factory, MobCategory category) {
        this.id = id;
        this.factory = factory;
        this.category = category;
    }

    @Override
    public String toString() {
        return id;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(id, factory, category);
        }
    }
}
