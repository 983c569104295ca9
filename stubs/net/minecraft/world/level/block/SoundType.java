// Stand-in for Minecraft's SoundType: lets NorreRio run without the game.
package net.minecraft.world.level.block;

public record SoundType(String name) {
	public static final SoundType AMETHYST = new SoundType("amethyst");
}
