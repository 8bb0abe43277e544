// Stand-in for Minecraft 1.21.1's ChatFormatting (net.minecraft): the colours this mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA('3'),
    DARK_PURPLE('5'),
    GOLD('6'),
    GRAY('7'),
    DARK_GRAY('8'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    LIGHT_PURPLE('d'),
    YELLOW('e');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
