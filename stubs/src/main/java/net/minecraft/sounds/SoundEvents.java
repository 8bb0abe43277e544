// Stand-in for Minecraft 1.21.1's SoundEvents (net.minecraft.sounds): the vanilla sounds this mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BUNDLE_INSERT = sound("item.bundle.insert");
    public static final SoundEvent BUNDLE_REMOVE_ONE = sound("item.bundle.remove_one");
    public static final SoundEvent BUNDLE_DROP_CONTENTS = sound("item.bundle.drop_contents");

    private SoundEvents() {
    }

    /**
     * Unregistered here; Minecraft puts each in its sound event registry.
     */
    private static SoundEvent sound(String id) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(id));
    }
}
