// Stand-in for Minecraft's Abilities: lets NorreRio run without the game.
package net.minecraft.world.entity.player;

public class Abilities {
	public boolean invulnerable;
}
