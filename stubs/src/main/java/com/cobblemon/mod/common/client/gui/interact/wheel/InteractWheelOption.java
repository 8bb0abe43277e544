// Stand-in for Cobblemon's InteractWheelOption (com.cobblemon.mod.common.client.gui.interact.wheel): one button of the
// Pokémon interaction wheel. The colour supplier returns a JOML Vector3f in Cobblemon; JOML is not on this classpath.
// The wheel draws icons and colours; here only the tooltip and the press action are kept.
package com.cobblemon.mod.common.client.gui.interact.wheel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.minecraft.resources.ResourceLocation;

public class InteractWheelOption {
    private final String tooltipText;
    private final Function0<Unit> onPress;

    public InteractWheelOption(ResourceLocation iconResource, ResourceLocation secondaryIconResource, String tooltipText,
                               Function0<?> colour, Function0<Unit> onPress) {
        this.tooltipText = tooltipText;
        this.onPress = onPress;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public Function0<Unit> getOnPress() {
        return onPress;
    }
}
