// Stand-in for Minecraft 1.21.1's RandomSource (net.minecraft.util): a level's random numbers.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource create() {
        return new RandomSource(new Random());
    }

    public static RandomSource create(long seed) {
        return new RandomSource(new Random(seed));
    }

    public float nextFloat() {
        return random.nextFloat();
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /** Uniform in [min, max]. */
    public int nextIntBetweenInclusive(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
