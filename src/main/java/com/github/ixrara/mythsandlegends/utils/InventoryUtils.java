package com.github.ixrara.mythsandlegends.utils;

import com.github.ixrara.mythsandlegends.MythsAndLegends;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;

/**
 * Takes items from a player's main inventory and, when asked, from the bundles and shulker boxes
 * in it, the same places PlayerDataUtils.updatePlayerData counts.
 */
public class InventoryUtils {

    /**
     * Removes count of the item, all or nothing: when the player holds fewer, nothing is taken and
     * false is returned, since callers then record the whole count as debt or retry later.
     * Inventory slots are emptied first, then bundle contents, then shulker box contents.
     */
    public static boolean removeItemFromInventory(ServerPlayer player, Item item, int count, boolean checkBundles, boolean checkShulkerBoxes) {
        // Only the main inventory list is searched; armour and offhand slots are not.
        List<ItemStack> inventory = player.getInventory().items;

        // First pass: count without touching anything.
        int available = 0;
        // A stack that is the item itself counts whole and is not looked into, even when it is a
        // bundle or a shulker box.
        for (ItemStack stack : inventory) {
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(item)) {
                available += stack.getCount();
            } else if (checkBundles && stack.getItem() instanceof BundleItem) {
                available += countInBundle(stack, item);
            } else if (checkShulkerBoxes && isShulkerBox(stack)) {
                available += countInShulkerBox(stack, item);
            }
        }

        // A count of zero or less always passes, and the second pass then takes nothing.
        if (available < count) {
            MythsAndLegends.getLogger().debug("Cannot remove {} x{} from {}: only {} held.", item, count, player.getName().getString(), available);
            return false;
        }

        // Second pass: take what is owed, source by source.
        int remaining = count;
        // Example: count 10 with 6 loose and 8 in a bundle takes all 6 loose ones, then 4 from the
        // bundle, leaving 4 in it.
        for (ItemStack stack : inventory) {
            if (remaining <= 0) {
                break;
            }
            if (!stack.isEmpty() && stack.is(item)) {
                // Stacks are shrunk in place; the list holds the inventory's own stacks.
                int taken = Math.min(stack.getCount(), remaining);
                stack.shrink(taken);
                remaining -= taken;
            }
        }
        // Bundles are reached only once the loose stacks are used up, and shulker boxes only after
        // the bundles.
        if (checkBundles) {
            for (ItemStack stack : inventory) {
                if (remaining <= 0) {
                    break;
                }
                if (!stack.isEmpty() && stack.getItem() instanceof BundleItem) {
                    remaining -= removeFromBundle(stack, item, remaining);
                }
            }
        }
        if (checkShulkerBoxes) {
            for (ItemStack stack : inventory) {
                if (remaining <= 0) {
                    break;
                }
                if (!stack.isEmpty() && isShulkerBox(stack)) {
                    remaining -= removeFromShulkerBox(stack, item, remaining);
                }
            }
        }

        // The stacks were edited in place rather than set, so the inventory is marked changed
        // here.
        player.getInventory().setChanged();
        MythsAndLegends.getLogger().debug("Removed {} x{} from {}.", item, count, player.getName().getString());
        return true;
    }

    private static boolean isShulkerBox(ItemStack stack) {
        return stack.getItem() instanceof BlockItem blockItem && blockItem.getBlock() instanceof ShulkerBoxBlock;
    }

    private static int countInBundle(ItemStack bundle, Item item) {
        BundleContents contents = bundle.get(DataComponents.BUNDLE_CONTENTS);
        // A bundle without contents holds none of the item.
        return contents == null ? 0 : countMatching(contents.itemsCopy(), item);
    }

    private static int countInShulkerBox(ItemStack shulkerBox, Item item) {
        ItemContainerContents contents = shulkerBox.get(DataComponents.CONTAINER);
        return contents == null ? 0 : countMatching(contents.nonEmptyItems(), item);
    }

    private static int countMatching(Iterable<ItemStack> stacks, Item item) {
        int found = 0;
        for (ItemStack inner : stacks) {
            if (inner.is(item)) {
                found += inner.getCount();
            }
        }
        return found;
    }

    /**
     * Components are immutable, so the bundle gets new contents built from shrunk copies; emptied
     * entries are dropped. Returns how many were taken.
     */
    private static int removeFromBundle(ItemStack bundle, Item item, int amount) {
        BundleContents contents = bundle.get(DataComponents.BUNDLE_CONTENTS);
        if (contents == null) {
            return 0;
        }
        List<ItemStack> kept = new ArrayList<>();
        int taken = 0;
        for (ItemStack inner : contents.itemsCopy()) {
            // The loop runs to the end even after enough is taken, since kept must hold every
            // remaining entry for the new contents.
            if (taken < amount && inner.is(item)) {
                // Example: an entry of 5 with amount 7 and 3 already taken gives min(5, 4) = 4
                // taken, leaving 1.
                int fromThis = Math.min(inner.getCount(), amount - taken);
                inner.shrink(fromThis);
                taken += fromThis;
            }
            if (!inner.isEmpty()) {
                kept.add(inner);
            }
        }
        // A bundle nothing was taken from keeps its component as it was.
        if (taken > 0) {
            bundle.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(kept));
        }
        return taken;
    }

    /**
     * Works on copies of every slot, empty ones included, so the remaining items keep their slots.
     * Returns how many were taken.
     */
    private static int removeFromShulkerBox(ItemStack shulkerBox, Item item, int amount) {
        ItemContainerContents contents = shulkerBox.get(DataComponents.CONTAINER);
        if (contents == null) {
            return 0;
        }
        List<ItemStack> slots = new ArrayList<>();
        // Empty slots are copied too, so fromItems puts each remaining stack back at its own
        // index.
        contents.stream().forEach(slotStack -> slots.add(slotStack.copy()));
        int taken = 0;
        for (ItemStack slotStack : slots) {
            // Stopping early is fine here, since slots already holds every slot.
            if (taken >= amount) {
                break;
            }
            if (!slotStack.isEmpty() && slotStack.is(item)) {
                int fromThis = Math.min(slotStack.getCount(), amount - taken);
                slotStack.shrink(fromThis);
                taken += fromThis;
            }
        }
        if (taken > 0) {
            shulkerBox.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(slots));
        }
        return taken;
    }
}
