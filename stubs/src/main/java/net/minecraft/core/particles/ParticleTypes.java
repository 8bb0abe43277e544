// Stand-in for Minecraft 1.21.1's ParticleTypes (net.minecraft.core.particles): the particles this mod shows.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");

    private ParticleTypes() {
    }
}
