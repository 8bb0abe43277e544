package com.github.ixrara.mythsandlegends.items;

import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.utils.ForceSpawningUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.BundleTooltip;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.level.Level;

import org.apache.commons.lang3.math.Fraction;

public class ZygardeCubeBundleItem extends BundleItem {

  // Define limits
  public static final int MAX_CELLS = 95;
  /**
   * The cap on each type is what limits inserts. TOTAL_CAPACITY is only their sum, used for
   * display and getRemainingSpace.
   */
  public static final int MAX_CORES = 5;
  // Maximum total items (95 cells + 5 cores = 100)
  public static final int TOTAL_CAPACITY = MAX_CELLS + MAX_CORES; // 100

  // Constructor
  public ZygardeCubeBundleItem(Item.Properties settings) {
    super(settings);
  }

  // --- Helper methods to get specific items ---
  public static Item getZygardeCubeItem() { return Items.ZYGARDE_CUBE.get(); }
  public static Item getCellItem() { return Items.ZYGARDE_CELL.get(); }
  public static Item getCoreItem() { return Items.ZYGARDE_CORE.get(); }

  // Helper to check if an item is the specific Zygarde component type
  private static boolean isZygardeComponent(ItemStack stack) {
    // A null or empty stack is never a component.
    if (stack == null || stack.isEmpty()) return false;
    Item cell = getCellItem();
    Item core = getCoreItem();
    return (cell != null && stack.is(cell)) || (core != null && stack.is(core));
  }

  // Helper to count a specific item type in a list
  public static int countItemsOfType(List<ItemStack> stacks, Item itemType) {
    // A null list or a missing item type counts as 0, so lookups for an unavailable item find
    // nothing.
    if (stacks == null || itemType == null) return 0;
    int count = 0;
    for (ItemStack stack : stacks) {
      if (stack != null && !stack.isEmpty() && stack.is(itemType)) {
        count += stack.getCount();
      }
    }
    return count;
  }

  // Helper to count total Zygarde items (cells + cores)
  private static int getTotalItemCount(List<ItemStack> stacks) {
    if (stacks == null) return 0;
    int cellCount = countItemsOfType(stacks, getCellItem());
    int coreCount = countItemsOfType(stacks, getCoreItem());
    return cellCount + coreCount;
  }

  // Helper to get the applicable capacity limit for a given item type
  private static int getLimitForItem(Item item) {
    Item cell = getCellItem();
    Item core = getCoreItem();
    // Items are compared by identity, and a missing cell or core item never matches.
    if (cell != null && item == cell) {
      return MAX_CELLS;
    } else if (core != null && item == core) {
      return MAX_CORES;
    }
    return 0; // Not a Zygarde component type
  }

  @Override
  public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction clickType, Player player) {
    // Only right-clicks with a single bundle are handled. The contents live on the whole stack, so
    // with a count above 1 one edit would apply to every bundle in it.
    if (clickType != ClickAction.SECONDARY || stack.getCount() != 1) {
      return false;
    }

    BundleContents currentContents = stack.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
    // itemsCopy gives copies, and they go into a resizable list because the steps below remove and
    // append entries.
    List<ItemStack> currentStacksList = new ArrayList<>(currentContents.size()); // Resizable list copy
    currentContents.itemsCopy().forEach(currentStacksList::add);
    boolean changed = false;
    ItemStack slotStack = slot.getItem(); // Stack in the clicked slot

    if (slotStack.isEmpty()) {
      // Removing item from bundle to the slot
      if (!currentStacksList.isEmpty()) {
        ItemStack removedStack = currentStacksList.removeFirst(); // Take the first stack
        if (removedStack != null && !removedStack.isEmpty()) {
          playRemoveOneSound(player);
          // safeInsert returns whatever the slot could not take, which may be empty.
          ItemStack leftover = slot.safeInsert(removedStack);
          if (!leftover.isEmpty()) {
            // If contents didn't fit in the slot, try putting it back in the list
            addStackToList(currentStacksList, leftover);
            // Return anything that still couldn't fit to the player's inventory
            if (!leftover.isEmpty()) {
              player.getInventory().placeItemBackInInventory(leftover);
            }
          }
          changed = true;
        }
      }
    } else {
      // Adding item from slot to the bundle (Only Zygarde components)
      if (isZygardeComponent(slotStack) && slotStack.getItem().canFitInsideContainerItems()) {
        // A copy is passed so addStackToList shrinks the copy, not the slot; the slot is then
        // shrunk by the amount reported as added.
        ItemStack stackToAdd = slotStack.copy(); // Work with a copy
        int addedAmount = addStackToList(currentStacksList, stackToAdd);

        if (addedAmount > 0) {
          slotStack.shrink(addedAmount);
          playInsertSound(player);
          changed = true;
        }
      }
    }

    if (changed) {
      // The component is rewritten only when something moved, from an unmodifiable snapshot of the
      // working list.
      stack.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.copyOf(currentStacksList)));
    }
    return changed;
  }

  @Override
  public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack otherStack, Slot slot, ClickAction clickType,
      Player player, SlotAccess cursorStackReference) {
    // Right-click only, the slot must allow this player to modify it, and the bundle must be a
    // single item.
    if (clickType != ClickAction.SECONDARY || !slot.allowModification(player) || stack.getCount() != 1) {
      return false;
    }

    BundleContents currentContents = stack.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
    List<ItemStack> currentStacksList = new ArrayList<>(currentContents.size());
    currentContents.itemsCopy().forEach(currentStacksList::add);
    boolean changed = false;

    if (otherStack.isEmpty()) {
      // Removing item from bundle to the cursor
      if (!currentStacksList.isEmpty()) {
        ItemStack removedStack = currentStacksList.removeFirst();
        if (removedStack != null && !removedStack.isEmpty()) {
          playRemoveOneSound(player);
          // The cursor was empty here, so setting it replaces nothing.
          cursorStackReference.set(removedStack); // Put removed item onto cursor
          changed = true;
        }
      }
    } else {
      // Adding item from cursor to the bundle (Only Zygarde components)
      if (isZygardeComponent(otherStack) && otherStack.getItem().canFitInsideContainerItems()) {
        // addStackToList will handle limits and consuming otherStack
        int addedAmount = addStackToList(currentStacksList, otherStack);
        if (addedAmount > 0) {
          // Play sound only if something was actually added
          playInsertSound(player);
          changed = true;
        }
      }
    }

    if (changed) {
      stack.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.copyOf(currentStacksList)));
    }
    return changed;
  }

  // Triggers the spawn only if the cube is NOT empty.
  @Override
  public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
    ItemStack itemstack = player.getItemInHand(hand);
    BundleContents bundleContents = itemstack.get(DataComponents.BUNDLE_CONTENTS);

    // An absent or empty component fails on both sides before any spawn attempt.
    if (bundleContents == null || bundleContents.isEmpty()) {
      return InteractionResultHolder.fail(itemstack); // Cannot spawn from empty cube
    }

    // The spawn runs only on the server, and only without sneaking; sneaking falls through to
    // fail.
    if (!world.isClientSide && player instanceof ServerPlayer serverPlayer) {
      if (!serverPlayer.isShiftKeyDown()) {
        InteractionResult result = ForceSpawningUtils.forceSpawnFromItemUse(world, player, hand, "zygarde_cube");

        if (result.consumesAction()) {
          return InteractionResultHolder.sidedSuccess(itemstack, world.isClientSide());
        }
      }
    }

    return InteractionResultHolder.fail(itemstack);
  }

  // Bundle contents drop if the bundle itself is destroyed.
  @Override
  public void onDestroyed(ItemEntity entity) {
    BundleContents bundleContentsComponent = entity.getItem().get(DataComponents.BUNDLE_CONTENTS);
    if (bundleContentsComponent != null) {
      // The component is cleared before the contents drop, so the destroyed item no longer carries
      // what was just dropped.
      entity.getItem().set(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
      ItemUtils.onContainerDestroyed(entity, bundleContentsComponent.itemsCopy());
    }
  }

  @Override
  public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
    return Optional.ofNullable(stack.get(DataComponents.BUNDLE_CONTENTS))
        .filter(contents -> !contents.isEmpty()) // Only show image if not empty
        .map(BundleTooltip::new);              // Use standard BundleTooltip
  }

  @Override
  public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag type) {
    BundleContents contents = stack.get(DataComponents.BUNDLE_CONTENTS);
    // A missing component is treated as empty, giving the empty tooltip below.
    List<ItemStack> currentStacks = contents != null ? contents.itemCopyStream().toList() : List.of();

    if (currentStacks.isEmpty()) {
      tooltip.add(Component.translatable("item.mythsandlegends.zygarde_cube.tooltip.empty").withStyle(ChatFormatting.GRAY));
      // Show max capacity info even when empty
      tooltip.add(Component.translatable("item.mythsandlegends.zygarde_cube.tooltip.max_capacity", MAX_CELLS, MAX_CORES).withStyle(ChatFormatting.DARK_GRAY));
      return;
    }

    // Calculate current counts
    int cellCount = countItemsOfType(currentStacks, getCellItem());
    int coreCount = countItemsOfType(currentStacks, getCoreItem());
    int totalItems = cellCount + coreCount;

    // --- Display Information ---
    tooltip.add(Component.translatable("item.mythsandlegends.zygarde_cube.tooltip.cells", cellCount, MAX_CELLS).withStyle(ChatFormatting.GREEN));
    tooltip.add(Component.translatable("item.mythsandlegends.zygarde_cube.tooltip.cores", coreCount, MAX_CORES).withStyle(ChatFormatting.AQUA));

    tooltip.add(Component.translatable("item.mythsandlegends.zygarde_cube.tooltip.fullness", totalItems, TOTAL_CAPACITY).withStyle(ChatFormatting.GRAY));

    tooltip.add(Component.translatable("item.mythsandlegends.zygarde_cube.tooltip.max_capacity", MAX_CELLS, MAX_CORES).withStyle(ChatFormatting.DARK_GRAY));

    // Advanced vanilla occupancy info in debug mode
    if (type.isAdvanced() && MythsAndLegends.getConfigManager().getConfig().debug_mode) {
      Fraction vanillaOccupancy = contents.weight();
      // The vanilla weight fraction is scaled to 64 for display, so a weight of 1/2 shows as
      // 32/64.
      tooltip.add(Component.literal("Vanilla Occupancy: " + Mth.mulAndTruncate(vanillaOccupancy, 64) + "/" + 64).withStyle(ChatFormatting.DARK_GRAY));
    }
  }

  // Durability bar: Represents overall fullness out of the total capacity
  @Override
  public boolean isBarVisible(ItemStack stack) {
    BundleContents contents = stack.get(DataComponents.BUNDLE_CONTENTS);
    return contents != null && !contents.isEmpty();
  }

  @Override
  public int getBarWidth(ItemStack stack) {
    BundleContents contents = stack.get(DataComponents.BUNDLE_CONTENTS);
    if (contents == null || contents.isEmpty()) {
      return 0;
    }
    // Use total item count relative to the total capacity
    int totalItems = getTotalItemCount(contents.itemCopyStream().toList());
    float fullnessRatio = (float) totalItems / TOTAL_CAPACITY;
    // Return value between 1 and 13 for non-empty bundles
    return Math.min(1 + (int) (fullnessRatio * 12.0f), 13);
  }

  private static final int ITEM_BAR_COLOR = Mth.color(0.2f, 0.9f, 0.3f); // Green

  @Override
  public int getBarColor(ItemStack stack) {
    return ITEM_BAR_COLOR;
  }

  // --- Sound Helpers ---
  private void playRemoveOneSound(Entity entity) {
    // Pitch varies randomly between 0.8 and 1.2.
    entity.playSound(SoundEvents.BUNDLE_REMOVE_ONE, 0.8f, 0.8f + entity.level().getRandom().nextFloat() * 0.4f);
  }
  private void playInsertSound(Entity entity) {
    entity.playSound(SoundEvents.BUNDLE_INSERT, 0.8f, 0.8f + entity.level().getRandom().nextFloat() * 0.4f);
  }
  private void playDropContentsSound(Entity entity) {
    entity.playSound(SoundEvents.BUNDLE_DROP_CONTENTS, 0.8f, 0.8f + entity.level().getRandom().nextFloat() * 0.4f);
  }

  /**
   * Tries to add a Zygarde component ItemStack to the provided mutable list, respecting specific limits.
   * Modifies the list contents and consumes items from stackToAdd if successful.
   *
   * @param currentStacks The mutable list of ItemStacks representing the current bundle contents.
   * @param stackToAdd The ItemStack being added (will be consumed/shrunk).
   * @return The number of items actually added to the list.
   */
  private static int addStackToList(List<ItemStack> currentStacks, ItemStack stackToAdd) {
    if (stackToAdd.isEmpty() || !isZygardeComponent(stackToAdd)) {
      return 0;
    }

    Item itemType = stackToAdd.getItem();
    // Limits are per item type, not shared. With 95 cells stored no further cell fits even when
    // the core budget is empty, and a non-component would get a limit of 0, though the check above
    // already turns it away.
    int limit = getLimitForItem(itemType); // Get specific limit (95 for cell, 5 for core)
    int currentCount = countItemsOfType(currentStacks, itemType); // Count existing amount of this type
    // Worked example: limit 5 cores with 3 stored gives space 2, so adding a stack of 4 moves 2 in
    // and leaves 2 in stackToAdd.
    int spaceAvailable = limit - currentCount;

    if (spaceAvailable <= 0) {
      return 0; // No space left for this specific item type
    }

    // Calculate how many of this specific item can be added
    int amountToAdd = Math.min(stackToAdd.getCount(), spaceAvailable);

    if (amountToAdd <= 0) {
      return 0;
    }

    // Find existing stack of the same type to merge with, or add new
    ItemStack existingStack = null;
    for (ItemStack internalStack : currentStacks) {
      // A merge needs the same item and the same components. A cell with different components gets
      // its own entry, yet still counts toward the same per-type limit, because counting ignores
      // components.
      if (ItemStack.isSameItemSameComponents(internalStack, stackToAdd)) {
        existingStack = internalStack;
        break;
      }
    }

    if (existingStack != null) {
      existingStack.grow(amountToAdd);
      stackToAdd.shrink(amountToAdd);
      // The merged stack moves to the end of the list, like a new one. Removal by click takes from
      // the front, so the entry touched longest ago comes out first.
      currentStacks.remove(existingStack);
      currentStacks.add(existingStack);
    } else {
      // split takes amountToAdd off stackToAdd and returns them as a separate stack, so the
      // caller's stack shrinks by exactly what was added.
      currentStacks.add(stackToAdd.split(amountToAdd));
    }
    return amountToAdd; // Return amount actually added
  }

  /**
   * Gets the total count of Zygarde Cells stored in the bundle.
   * @param stack The Zygarde Cube bundle stack.
   * @return The number of cells.
   */
  public static int getCellCount(ItemStack stack) {
    BundleContents contents = stack.get(DataComponents.BUNDLE_CONTENTS);
    if (contents == null || contents.isEmpty()) {
      return 0;
    }
    List<ItemStack> currentStacks = contents.itemCopyStream().toList();
    return countItemsOfType(currentStacks, getCellItem());
  }

  /**
   * Gets the total count of Zygarde Cores stored in the bundle.
   * @param stack The Zygarde Cube bundle stack.
   * @return The number of cores.
   */
  public static int getCoreCount(ItemStack stack) {
    BundleContents contents = stack.get(DataComponents.BUNDLE_CONTENTS);
    if (contents == null || contents.isEmpty()) {
      return 0;
    }
    List<ItemStack> currentStacks = contents.itemCopyStream().toList();
    return countItemsOfType(currentStacks, getCoreItem());
  }

  /**
   * Calculates the remaining capacity for any Zygarde components.
   * This considers the combined limit of MAX_CELLS + MAX_CORES = TOTAL_CAPACITY.
   * Note: This does NOT reflect the individual limits (95 cells / 5 cores),
   * just the total number of Zygarde items the cube can hold overall.
   * @param stack The Zygarde Cube bundle stack.
   * @return The number of Zygarde items (cells+cores) the cube can still hold.
   */
  public static int getRemainingSpace(ItemStack stack) {
    int currentCells = getCellCount(stack);
    int currentCores = getCoreCount(stack);
    // Worked example: 95 cells and no cores gives 5, even though no further cell can be added.
    return TOTAL_CAPACITY - (currentCells + currentCores);
  }

  /**
   * Adds a specific number of Zygarde Cells to the bundle, respecting the MAX_CELLS limit.
   * This method modifies the passed ItemStack directly.
   * @param stack The Zygarde Cube bundle stack to modify.
   * @param amount The number of cells to add.
   * @return The number of cells actually added. Returns 0 if no space or invalid input.
   */
  public static int addCells(ItemStack stack, int amount) {
    // A non-positive amount or a missing cell item adds nothing and leaves the component
    // untouched.
    if (amount <= 0 || getCellItem() == null) return 0;

    BundleContents currentContents = stack.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
    List<ItemStack> currentStacksList = new ArrayList<>(currentContents.size());
    currentContents.itemsCopy().forEach(currentStacksList::add);

    // Check specific cell limit
    int currentCellCount = countItemsOfType(currentStacksList, getCellItem());
    int spaceAvailable = MAX_CELLS - currentCellCount;
    // This clamps ahead of time, and addStackToList checks the same cell limit again against the
    // same list.
    int amountToAdd = Math.min(amount, spaceAvailable);

    if (amountToAdd <= 0) return 0;

    ItemStack cellsToAddStack = new ItemStack(getCellItem(), amountToAdd);
    int actuallyAdded = addStackToList(currentStacksList, cellsToAddStack); // Reuse helper

    if (actuallyAdded > 0) {
      stack.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.copyOf(currentStacksList)));
    }
    return actuallyAdded;
  }

  /**
   * Adds a specific number of Zygarde Cores to the bundle, respecting the MAX_CORES limit.
   * This method modifies the passed ItemStack directly.
   * @param stack The Zygarde Cube bundle stack to modify.
   * @param amount The number of cores to add.
   * @return The number of cores actually added. Returns 0 if no space or invalid input.
   */
  public static int addCores(ItemStack stack, int amount) {
    // A non-positive amount or a missing core item adds nothing and leaves the component
    // untouched.
    if (amount <= 0 || getCoreItem() == null) return 0;

    BundleContents currentContents = stack.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
    List<ItemStack> currentStacksList = new ArrayList<>(currentContents.size());
    currentContents.itemsCopy().forEach(currentStacksList::add);

    // Check specific core limit
    int currentCoreCount = countItemsOfType(currentStacksList, getCoreItem());
    int spaceAvailable = MAX_CORES - currentCoreCount;
    int amountToAdd = Math.min(amount, spaceAvailable);

    if (amountToAdd <= 0) return 0;

    ItemStack coresToAddStack = new ItemStack(getCoreItem(), amountToAdd);
    int actuallyAdded = addStackToList(currentStacksList, coresToAddStack); // Reuse helper

    if (actuallyAdded > 0) {
      stack.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.copyOf(currentStacksList)));
    }
    return actuallyAdded;
  }

  /**
   * Removes a specific number of Zygarde Cells from the bundle.
   * Removes from the last stack found first if multiple stacks exist.
   * This method modifies the passed ItemStack directly.
   * @param stack The Zygarde Cube bundle stack to modify.
   * @param amount The number of cells to remove.
   * @return The number of cells actually removed. Returns 0 if no cells found or invalid input.
   */
  public static int removeCells(ItemStack stack, int amount) {
    return removeItemsOfType(stack, getCellItem(), amount);
  }

  /**
   * Removes a specific number of Zygarde Cores from the bundle.
   * Removes from the last stack found first if multiple stacks exist.
   * This method modifies the passed ItemStack directly.
   * @param stack The Zygarde Cube bundle stack to modify.
   * @param amount The number of cores to remove.
   * @return The number of cores actually removed. Returns 0 if no cores found or invalid input.
   */
  public static int removeCores(ItemStack stack, int amount) {
    return removeItemsOfType(stack, getCoreItem(), amount);
  }

  /**
   * Helper method to remove a specific number of items of a given type from the bundle.
   * Removes from the last stack found first if multiple stacks exist.
   * @param stack The Zygarde Cube bundle stack to modify.
   * @param itemType The specific Item to remove.
   * @param amount The number to remove.
   * @return The number actually removed.
   */
  private static int removeItemsOfType(ItemStack stack, Item itemType, int amount) {
    if (amount <= 0 || itemType == null) return 0;

    // get is used rather than getOrDefault, so a cube with no component returns 0 without one
    // being written.
    BundleContents currentContents = stack.get(DataComponents.BUNDLE_CONTENTS);
    if (currentContents == null || currentContents.isEmpty()) return 0;

    List<ItemStack> currentStacksList = new ArrayList<>(currentContents.size());
    currentContents.itemsCopy().forEach(currentStacksList::add);

    int totalRemoved = 0;
    int remainingToRemove = amount;

    // Iterate backwards to safely remove elements from the list while iterating
    for (int i = currentStacksList.size() - 1; i >= 0 && remainingToRemove > 0; i--) {
      ItemStack internalStack = currentStacksList.get(i);
      if (internalStack != null && !internalStack.isEmpty() && internalStack.is(itemType)) {
        int amountFromThisStack = Math.min(internalStack.getCount(), remainingToRemove);
        internalStack.shrink(amountFromThisStack);
        totalRemoved += amountFromThisStack;
        remainingToRemove -= amountFromThisStack;

        if (internalStack.isEmpty()) {
          // Removing at index i is safe because the indices still to visit are all lower.
          currentStacksList.remove(i); // Remove the stack if it becomes empty
        }
      }
    }

    // Update the stack's component only if changes were made
    if (totalRemoved > 0) {
      stack.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.copyOf(currentStacksList)));
    }

    return totalRemoved;
  }
}
