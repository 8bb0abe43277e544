// Stand-in for Architectury's PlayerEvent (dev.architectury.event.events.common): the player events this mod
// listens to.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Only five player events are declared here, while Architectury's PlayerEvent has many more, such
 * as crafting and advancement events.
 */
public interface PlayerEvent {
    Event<PlayerJoin> PLAYER_JOIN = new Event<>(PlayerJoin.class);
    Event<PlayerQuit> PLAYER_QUIT = new Event<>(PlayerQuit.class);
    Event<PlayerRespawn> PLAYER_RESPAWN = new Event<>(PlayerRespawn.class);
    Event<PlayerClone> PLAYER_CLONE = new Event<>(PlayerClone.class);
    Event<PickupItem> PICKUP_ITEM_POST = new Event<>(PickupItem.class);

    interface PlayerJoin {
        void join(ServerPlayer player);
    }

    interface PlayerQuit {
        void quit(ServerPlayer player);
    }

    interface PlayerRespawn {
        void respawn(ServerPlayer newPlayer, boolean conqueredEnd, Entity.RemovalReason removalReason);
    }

    interface PlayerClone {
        void clone(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean wonGame);
    }

    interface PickupItem {
        void pickup(Player player, ItemEntity entity, ItemStack stack);
    }
}
