/*
 * Runs only on the physical client and listens on the mod event bus, so the shared client
 * initialisation runs once during client setup on the main thread rather than the parallel setup
 * worker.
 */
package com.github.ixrara.mythsandlegends.neoforge.client;

import com.github.ixrara.mythsandlegends.client.MythsAndLegendsClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = "mythsandlegends", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MythsAndLegendsNeoForgeClient {

    /**
     * Static and annotated, so the subscriber annotation on the class registers it without any
     * instance being created.
     */
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Run our common client setup logic.
        event.enqueueWork(MythsAndLegendsClient::init);
    }
}
