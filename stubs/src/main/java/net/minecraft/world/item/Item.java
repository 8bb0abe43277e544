// Stand-in for Minecraft 1.21.1's Item (net.minecraft.world.item): the behaviour hooks this mod overrides, and their defaults.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * Its Properties' components become the defaults that ItemStack lookups fall back to.
 */
public class Item implements ItemLike {
    private final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        this.components = Map.copyOf(properties.components);
    }

    Map<DataComponentType<?>, Object> components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    protected String idPrefix() {
        return "item";
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return idPrefix() + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return getDescription();
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Always passes here; vanilla's base use first starts eating when the held stack has a
        // food component.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player) {
        return false;
    }

    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess carried) {
        return false;
    }

    public void onDestroyed(ItemEntity entity) {
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    /**
     * Vanilla shows a bar for damaged stacks, with width and colour worked from the damage; here
     * it is hidden, 0 wide and colour 0.
     */
    public boolean isBarVisible(ItemStack stack) {
        return false;
    }

    public int getBarWidth(ItemStack stack) {
        return 0;
    }

    public int getBarColor(ItemStack stack) {
        return 0;
    }

    public boolean canFitInsideContainerItems() {
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>(Map.of(DataComponents.MAX_STACK_SIZE, 64));

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }
}
