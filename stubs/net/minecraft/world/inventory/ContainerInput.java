// Stand-in for Minecraft's ContainerInput: lets NorreRio run without the game.
package net.minecraft.world.inventory;

public enum ContainerInput {
	PICKUP, QUICK_MOVE
}
