/*
 * Tests that the item counts recorded for a player, and the item debts taken from that player,
 * keep up with the inventory. It covers two paths: the periodic inventory check driven by server
 * ticks, and the "/mal syncitems" command. All tests share one joined player, BROCK, and cleanUp
 * resets that player's inventory, blaze-rod debt and recorded data after each test. Settings
 * changed on the shared config object are put back in finally blocks, so a failed assertion cannot
 * leak a setting into later tests.
 */
package com.github.ixrara.mythsandlegends.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.TestGame;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;
import dev.architectury.event.events.common.LifecycleEvent;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlayerDataUtilsTest {
    /**
     * Joined once for the whole class, so every test must leave this player as cleanUp expects it.
     */
    private static final ServerPlayer BROCK = TestGame.GAME.join("DataBrock", 4);
    /**
     * Debts are stored under this registry key, not under the Item itself.
     */
    private static final ResourceLocation ROD = BuiltInRegistries.ITEM.getKey(Items.BLAZE_ROD);

    @AfterEach
    void cleanUp() {
        // The inventory and the debt are cleared before updatePlayerData, so the recorded counts
        // are rebuilt from an empty inventory and owe nothing to the last test.
        BROCK.getInventory().clearContent();
        MythsAndLegends.getDebtUtils().clearDebt(BROCK.getUUID(), ROD);
        PlayerDataUtils.updatePlayerData(BROCK);
    }

    /**
     * Reads the count PlayerDataUtils has recorded, which only changes when a check runs, not what
     * the inventory holds right now.
     */
    private static int tracked(Item item) {
        return PlayerDataUtils.getPlayerData(BROCK).getItemCount(item);
    }

    private static Map<ResourceLocation, Integer> debts() {
        return MythsAndLegends.getDebtUtils().getDebtsForPlayer(BROCK.getUUID());
    }

    /** Ticks the server until the condition holds, at most as long as a scheduled inventory check can lie ahead. */
    private static boolean tickUntil(int maxTicks, BooleanSupplier condition) {
        MinecraftServer server = TestGame.GAME.server();
        // The condition is tested before each tick, so a condition that already holds returns true
        // without ticking.
        for (int i = 0; i < maxTicks && !condition.getAsBoolean(); i++) {
            server.tickServer();
        }
        // Tested once more after the loop, so a condition met on the last allowed tick still
        // counts.
        return condition.getAsBoolean();
    }

    @Test
    void serverTicksTrackHeldItemsAndSettleDebtsWithoutACommand() {
        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
        // The old interval is kept because a check scheduled under it may still lie ahead, so the
        // first wait allows interval + 1 ticks; later waits allow 21 ticks, one more than the new
        // interval of 20.
        int interval = config.inventory_check_interval;
        Inventory inventory = BROCK.getInventory();
        try {
            config.inventory_check_interval = 20;
            inventory.add(new ItemStack(Items.BLAZE_ROD, 5));
            assertTrue(tickUntil(interval + 1, () -> tracked(Items.BLAZE_ROD) == 5), "blaze rods tracked by the periodic check");

            // Owing 2 of the 5 rods held should be settled by the next check, leaving 3 in slot 0,
            // where add placed the stack in the empty inventory.
            MythsAndLegends.getDebtUtils().addDebt(BROCK.getUUID(), ROD, 2);
            assertTrue(tickUntil(21, () -> debts().isEmpty()), "debt settled by the periodic check");
            assertEquals(3, inventory.items.get(0).getCount());
            // The recorded count gets its own wait, since it may only drop to 3 on a later check.
            assertTrue(tickUntil(21, () -> tracked(Items.BLAZE_ROD) == 3));

            // This debt of 4 is more than the 3 rods held, so it must stay. The paper only marks
            // that another check has run before the debt is asserted.
            MythsAndLegends.getDebtUtils().addDebt(BROCK.getUUID(), ROD, 4);
            inventory.add(new ItemStack(Items.PAPER));
            assertTrue(tickUntil(21, () -> tracked(Items.PAPER) == 1), "a later check ran");
            assertEquals(Map.of(ROD, 4), debts());
            assertEquals(3, tracked(Items.BLAZE_ROD));
        } finally {
            config.inventory_check_interval = interval;
        }
    }

    @Test
    void aWorldOpenedLaterInTheSameGameChecksInventoriesFromItsFirstTicks() {
        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
        int interval = config.inventory_check_interval;
        try {
            config.inventory_check_interval = 20;
            tickUntil(40, () -> false); // the first world's next check lies at its tick 40 or later
            // A fresh server is announced through SERVER_STARTED, the same lifecycle event a real
            // start fires, so the mod's start-up hooks treat it as a new world.
            MinecraftServer next = new MinecraftServer();
            LifecycleEvent.SERVER_STARTED.invoker().stateChanged(next);
            ServerPlayer misty = new ServerPlayer(next, next.overworld(), "NextWorldMisty", 0);
            next.getPlayerList().placeNewPlayer(misty);
            misty.getInventory().add(new ItemStack(Items.PAPER));
            // Only 20 ticks of the new server are allowed, one interval. The paper can only be
            // counted if the new world schedules its checks from its own first ticks, not from the
            // first world's tick 40.
            for (int i = 0; i < 20; i++) {
                next.tickServer();
            }
            assertEquals(1, PlayerDataUtils.getPlayerData(misty).getItemCount(Items.PAPER));
            // The player is taken off the new server's list so it does not stay registered after
            // the assertion.
            next.getPlayerList().remove(misty);
        } finally {
            config.inventory_check_interval = interval;
        }
    }

    @Test
    void bundleAndShulkerContentsCountedAsTheConfigFlagsSay() {
        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
        boolean bundles = config.inventory_check_bundles;
        boolean shulkers = config.inventory_check_shulker_boxes;
        ItemStack bundle = new ItemStack(Items.BUNDLE);
        bundle.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.of(new ItemStack(Items.BLAZE_ROD, 2))));
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        // Slot 0 of the box is left empty and slot 1 holds 4 paper, so an empty slot must add
        // nothing to the count.
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(ItemStack.EMPTY, new ItemStack(Items.PAPER, 4))));
        BROCK.getInventory().add(bundle);
        BROCK.getInventory().add(box);
        try {
            // The two flags are always set opposite. With true, bundle rods count (2) and box
            // paper does not (0); with false, it is 0 rods and 4 paper. The bundle and the box
            // themselves count 1 each either way.
            for (boolean flag : new boolean[] {true, false}) {
                config.inventory_check_bundles = flag;
                config.inventory_check_shulker_boxes = !flag;
                TestGame.GAME.run(BROCK, "/mal syncitems");
                assertEquals(flag ? 2 : 0, tracked(Items.BLAZE_ROD), "bundle contents, bundles flag " + flag);
                assertEquals(flag ? 0 : 4, tracked(Items.PAPER), "shulker box contents, shulker flag " + !flag);
                assertEquals(1, tracked(Items.BUNDLE));
                assertEquals(1, tracked(Items.SHULKER_BOX));
            }
        } finally {
            config.inventory_check_bundles = bundles;
            config.inventory_check_shulker_boxes = shulkers;
        }
    }

    @Test
    void syncitemsSettlesADebtOnlyWhenTheWholeCountIsHeld() {
        Inventory inventory = BROCK.getInventory();
        inventory.setItem(3, new ItemStack(Items.BLAZE_ROD, 1));
        inventory.setItem(7, new ItemStack(Items.BLAZE_ROD, 1));
        // The two debts add up to 3 rods owed, while slots 3 and 7 hold 1 rod each, so only 2 are
        // held.
        MythsAndLegends.getDebtUtils().addDebt(BROCK.getUUID(), ROD, 1);
        MythsAndLegends.getDebtUtils().addDebt(BROCK.getUUID(), ROD, 2);

        TestGame.GAME.run(BROCK, "/mal syncitems");
        assertEquals(Map.of(ROD, 3), debts(), "fewer held than owed: the debt stays");
        assertEquals(1, inventory.getItem(3).getCount(), "and nothing is taken");
        assertEquals(1, inventory.getItem(7).getCount());
        assertEquals(2, tracked(Items.BLAZE_ROD));

        // With 2 more rods, 4 are held against 3 owed. Taking 3 empties slots 3 and 7 and leaves 1
        // in slot 10, so the lower slots are taken from first.
        inventory.setItem(10, new ItemStack(Items.BLAZE_ROD, 2));
        TestGame.GAME.run(BROCK, "/mal syncitems");
        assertTrue(debts().isEmpty(), "debt settled once the items are there");
        assertTrue(inventory.getItem(3).isEmpty() && inventory.getItem(7).isEmpty());
        assertEquals(1, inventory.getItem(10).getCount());
        // A count of 1 rather than 4 shows that the items are counted after the debt has been
        // taken.
        assertEquals(1, tracked(Items.BLAZE_ROD), "counted after the debt is taken");
    }
}
