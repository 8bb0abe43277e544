package com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.item;

import com.cobblemon.mod.common.api.spawning.condition.AppendageCondition;

import net.minecraft.resources.ResourceLocation;

/**
 * Condition that names the key item a spawn depends on. Force spawning looks spawns up by it.
 */
public interface KeyItemCondition extends AppendageCondition {
    /**
     * Null when the spawn names no key item, so anything matching spawns by this id must allow for
     * null.
     */
    public ResourceLocation getKeyItemId();
}
