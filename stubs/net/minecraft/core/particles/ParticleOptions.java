// Stand-in for Minecraft's ParticleOptions: lets NorreRio run without the game.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {
}
