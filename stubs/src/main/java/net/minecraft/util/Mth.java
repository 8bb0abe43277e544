// Stand-in for Minecraft 1.21.1's Mth (net.minecraft.util): the math helpers this mod calls.
package net.minecraft.util;

import org.apache.commons.lang3.math.Fraction;

public final class Mth {
    private Mth() {
    }

    /** fraction * factor, rounded toward zero. */
    public static int mulAndTruncate(Fraction fraction, int factor) {
        return (int) ((long) fraction.getNumerator() * factor / fraction.getDenominator());
    }

    /** Packs 0..1 colour channels into 0xRRGGBB. */
    public static int color(float r, float g, float b) {
        return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
    }
}
