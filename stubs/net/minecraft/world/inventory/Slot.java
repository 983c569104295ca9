// Stand-in for Minecraft's Slot: lets NorreRio run without the game.
package net.minecraft.world.inventory;

public class Slot {
	// The slot's place in its menu
	public int index;
}
