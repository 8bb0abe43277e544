// Stand-in for Minecraft 1.21.1's TooltipFlag (net.minecraft.world.item): normal or advanced (F3+H) tooltips.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}
