// Stand-in for Cobblemon's CobblemonSounds (com.cobblemon.mod.common): the one sound this mod plays.
package com.cobblemon.mod.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class CobblemonSounds {
    public static final SoundEvent EVOLUTION_NOTIFICATION =
            SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("cobblemon", "evolution.notification"));

    private CobblemonSounds() {
    }
}
