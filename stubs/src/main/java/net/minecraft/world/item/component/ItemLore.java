// Stand-in for Minecraft 1.21.1's ItemLore (net.minecraft.world.item.component): the lore lines of a stack.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
    public ItemLore {
        lines = List.copyOf(lines);
    }
}
