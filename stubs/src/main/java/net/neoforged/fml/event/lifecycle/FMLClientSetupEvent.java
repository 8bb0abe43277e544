// Stand-in for NeoForge's FMLClientSetupEvent (net.neoforged.fml.event.lifecycle): the client setup step; work
// enqueued on it runs on the main thread, here at once.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent {
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
