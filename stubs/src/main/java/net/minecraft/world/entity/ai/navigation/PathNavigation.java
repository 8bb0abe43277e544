// Stand-in for Minecraft 1.21.1's PathNavigation (net.minecraft.world.entity.ai.navigation): stands in for a mob's pathing;
// nothing moves entities here, so stopping has nothing to cancel.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {
    }
}
