// Stand-in for Minecraft 1.21.1's ShulkerBoxBlock (net.minecraft.world.level.block): marks shulker box blocks.
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
}
