// Stand-in for Minecraft 1.21.1's BundleItem (net.minecraft.world.item): an item that carries BundleContents.
package net.minecraft.world.item;

/**
 * Unlike vanilla, this bundle overrides no click, use, tooltip or bar hooks.
 */
public class BundleItem extends Item {
    public BundleItem(Properties properties) {
        super(properties);
    }
}
