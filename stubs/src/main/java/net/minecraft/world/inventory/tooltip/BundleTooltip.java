// Stand-in for Minecraft 1.21.1's BundleTooltip (net.minecraft.world.inventory.tooltip): a bundle's contents as a tooltip image.
package net.minecraft.world.inventory.tooltip;

import net.minecraft.world.item.component.BundleContents;

public record BundleTooltip(BundleContents contents) implements TooltipComponent {
}
