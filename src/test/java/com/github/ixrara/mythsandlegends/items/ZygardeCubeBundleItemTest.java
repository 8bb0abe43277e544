/*
 * Checks the Zygarde cube as a bundle-like container: clicks in the player's inventory menu move
 * cells and cores in and out within limits of 95 cells and 5 cores. The tooltip, the fill bar and
 * the drop on destruction all follow the stored counts. One player joins for the whole class, and
 * after each test the cursor, the inventory and any item entities the test dropped are cleared, so
 * no test sees another's items.
 */
package com.github.ixrara.mythsandlegends.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ixrara.mythsandlegends.TestGame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ZygardeCubeBundleItemTest {
    private static ServerPlayer p;
    /**
     * Item entities created by a test, which reset discards.
     */
    private final List<ItemEntity> dropped = new ArrayList<>();

    @BeforeAll
    static void join() {
        p = TestGame.GAME.join("Cubist", 0);
    }

    @AfterAll
    static void leave() {
        TestGame.GAME.server().getPlayerList().remove(p);
    }

    @AfterEach
    void reset() {
        p.containerMenu.setCarried(ItemStack.EMPTY);
        p.getInventory().clearContent();
        dropped.forEach(ItemEntity::discard);
    }

    /** A click in the player's inventory screen as the host routes it (button 0 left, 1 right). */
    private static void click(int slot, int button) {
        p.containerMenu.clicked(slot, button, ClickType.PICKUP, p);
    }

    private static String tooltip(ItemStack cube) {
        List<Component> lines = new ArrayList<>();
        cube.getItem().appendHoverText(cube, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return String.join("|", lines.stream().map(Component::getString).toList());
    }

    private static ItemStack carried() {
        return p.containerMenu.getCarried();
    }

    @Test
    void cellsAndCoresGoInAndOutByClicksWithinLimits() {
        ItemStack cube = new ItemStack(Items.ZYGARDE_CUBE.get());
        p.getInventory().setItem(0, cube); // menu slot 36
        p.getInventory().setItem(9, new ItemStack(Items.ZYGARDE_CELL.get(), 64));
        p.getInventory().setItem(10, new ItemStack(Items.ZYGARDE_CELL.get(), 64));
        p.getInventory().setItem(11, new ItemStack(Items.ZYGARDE_CORE.get(), 6));

        // Right-click the cube in its slot with cells, then cores on the cursor.
        click(9, 0);
        // With 64 cells on the cursor, the empty cube takes all of them; the next 64 fill it to
        // 95, leaving 64 - 31 = 33 on the cursor.
        click(36, 1);
        assertTrue(carried().isEmpty());
        click(10, 0);
        click(36, 1);
        assertEquals(33, carried().getCount(), "only 31 more cells fit");
        // Puts the 33 leftover cells back in slot 10 before picking up the six cores, of which 5
        // fit and 1 stays on the cursor.
        click(10, 0);
        click(11, 0);
        click(36, 1);
        assertEquals(1, carried().getCount(), "only 5 cores fit");
        click(11, 0);
        assertEquals(95, ZygardeCubeBundleItem.getCellCount(cube));
        assertEquals(5, ZygardeCubeBundleItem.getCoreCount(cube));
        assertEquals("Cells: 95/95|Cores: 5/5|Total: 100/100|Holds up to 95 cells and 5 cores", tooltip(cube));
        // The fill bar is 13 wide at 100 of 100 items and 12 wide at 95, as the last check shows.
        assertEquals(13, cube.getItem().getBarWidth(cube));

        // Carrying the cube: right-click on an empty slot takes the first stack out (64 fit the slot), on cells puts in what fits.
        click(36, 0);
        cube = carried();
        // Right-clicking empty slot 9 takes out 64 cells and leaves 31 in the cube. Slot 10's 33
        // cells then all go in, making 64, and right-clicking slot 9's 64 adds only the 31 that
        // fit, leaving 33 there.
        click(9, 1);
        assertEquals(64, p.getInventory().getItem(9).getCount());
        click(10, 1);
        click(9, 1);
        assertEquals(33, p.getInventory().getItem(9).getCount(), "31 + 33 + 31 cells");
        assertEquals(95, ZygardeCubeBundleItem.getCellCount(cube));

        // Cube back in its slot: a right-click with an empty cursor takes the first stack (the cores) out.
        click(36, 0);
        cube = p.getInventory().getItem(0);
        // Because the cells were taken out and put back, the cores are now the first stack, so
        // they come out first.
        click(36, 1);
        assertEquals(5, carried().getCount());
        assertTrue(carried().is(Items.ZYGARDE_CORE.get()));
        assertEquals("Cells: 95/95|Cores: 0/5|Total: 95/100|Holds up to 95 cells and 5 cores", tooltip(cube));
        assertEquals(12, cube.getItem().getBarWidth(cube));
    }

    @Test
    void emptyCubeTooltipAndContentsDropWhenDestroyed() {
        ItemStack cube = new ItemStack(Items.ZYGARDE_CUBE.get());
        assertEquals("Empty|Holds up to 95 cells and 5 cores", tooltip(cube));
        assertFalse(cube.getItem().isBarVisible(cube));

        ZygardeCubeBundleItem.addCells(cube, 12);
        ZygardeCubeBundleItem.addCores(cube, 2);
        assertTrue(cube.getItem().isBarVisible(cube));
        ItemEntity entity = new ItemEntity(p.serverLevel(), 2, 64, 2, cube);
        p.serverLevel().addFreshEntity(entity);
        dropped.add(entity);
        cube.getItem().onDestroyed(entity);
        int cells = 0, cores = 0;
        for (var e : p.serverLevel().getAllEntities()) {
            // Counts only the item entities at x 2, z 2 other than the cube itself, and records
            // them so reset discards them.
            if (e instanceof ItemEntity item && item != entity && item.getX() == 2 && item.getZ() == 2) {
                dropped.add(item);
                cells += item.getItem().is(Items.ZYGARDE_CELL.get()) ? item.getItem().getCount() : 0;
                cores += item.getItem().is(Items.ZYGARDE_CORE.get()) ? item.getItem().getCount() : 0;
            }
        }
        assertEquals(List.of(12, 2), List.of(cells, cores));
        // Dropping the contents also empties the cube's stored counts.
        assertEquals(0, ZygardeCubeBundleItem.getCellCount(cube) + ZygardeCubeBundleItem.getCoreCount(cube));
    }
}
