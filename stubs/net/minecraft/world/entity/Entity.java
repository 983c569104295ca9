// Stand-in for Minecraft's Entity: lets NorreRio run without the game.
package net.minecraft.world.entity;

public abstract class Entity {
	public boolean crouching;

	public boolean isCrouching() {
		return crouching;
	}
}
