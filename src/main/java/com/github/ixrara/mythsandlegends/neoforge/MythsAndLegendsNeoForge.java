package com.github.ixrara.mythsandlegends.neoforge;

import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.utils.RegistryRemapper;

import dev.architectury.event.events.common.LifecycleEvent;

import net.neoforged.fml.common.Mod;

/**
 * The mod id in this annotation must match the id used by the client subscriber and the packet
 * namespaces, so one entry point loads it.
 */
@Mod("mythsandlegends")
public final class MythsAndLegendsNeoForge {
    
    private static final String OLD_MOD_ID = "myths_and_legends";
    private static final String NEW_MOD_ID = "mythsandlegends";
    
    public MythsAndLegendsNeoForge() {
        // Run our common setup
        MythsAndLegends.init();
        // Items saved under OLD_MOD_ID resolve once the items are in the registry under NEW_MOD_ID.
        LifecycleEvent.SETUP.register(RegistryRemapper::remapItems);
    }
}
