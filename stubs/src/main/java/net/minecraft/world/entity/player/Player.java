// Stand-in for Minecraft 1.21.1's Player (net.minecraft.world.entity.player): inventory, hands, open menu, cooldowns.
package net.minecraft.world.entity.player;

import dev.architectury.event.events.common.TickEvent;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Hands map to the Inventory's selected hotbar slot and offhand slot 0, and each tick is wrapped
 * in Architectury's pre and post player tick events.
 */
public abstract class Player extends Entity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public boolean swinging;
    public InteractionHand swingingArm;

    /** The UUID is the offline-mode one for the name, so a name always gives the same player. */
    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingingArm = hand;
    }

    public abstract boolean hasPermissions(int level);

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /**
     * Fixed here; vanilla reads the entity interaction range attribute, whose default is 3.0.
     */
    public double entityInteractionRange() {
        return 3.0;
    }

    /** Within reach (interaction range plus the margin) of the box, measured from the eyes. */
    public boolean canInteractWithEntity(AABB box, double margin) {
        double reach = entityInteractionRange() + margin;
        return box.distanceToSqr(getX(), getY() + 1.62, getZ()) < reach * reach;
    }

    @Override
    public void tick() {
        TickEvent.PLAYER_PRE.invoker().tick(this);
        super.tick();
        cooldowns.tick();
        // Cleared after one tick here; vanilla keeps it set until the swing animation ends.
        swinging = false;
        TickEvent.PLAYER_POST.invoker().tick(this);
    }
}
