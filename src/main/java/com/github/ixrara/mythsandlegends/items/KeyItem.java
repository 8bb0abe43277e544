package com.github.ixrara.mythsandlegends.items;

import com.github.ixrara.mythsandlegends.utils.ForceSpawningUtils;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * An item whose right-click force spawns the Pokemon whose spawn condition names this key item.
 * Commands.forceSpawn accepts only items of this class.
 */
public class KeyItem extends Item {

    /**
     * The item's path in the mythsandlegends namespace, e.g. "adamant_orb", which spawn details
     * are matched against.
     */
    private final String keyItemPath;

    /**
     * keyItemPath should equal the path the item is registered under, as Items passes it.
     */
    public KeyItem(Item.Properties settings, String keyItemPath) {
        super(settings);
        this.keyItemPath = keyItemPath;
    }

    // The spawn runs only on the server; the client side always reports fail.
    @Override
    public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);

        // Only the server runs the spawn.
        if (!world.isClientSide) {
            InteractionResult result = ForceSpawningUtils.forceSpawnFromItemUse(world, player, hand, keyItemPath);
            // Reports success only when the force spawn consumed the action. A refused spawn falls
            // through to fail.
            if (result.consumesAction()) {
                // isClientSide() is false here, so this is a plain success.
                return InteractionResultHolder.sidedSuccess(itemstack, world.isClientSide());
            }
        }

        return InteractionResultHolder.fail(itemstack);
    }
}
