// Stand-in for Minecraft 1.21.1's CommandBuildContext (net.minecraft.commands): handed to command registration and
// to the block argument; the stand-in argument types read the registries directly, so it carries nothing.
package net.minecraft.commands;

public final class CommandBuildContext {
}
