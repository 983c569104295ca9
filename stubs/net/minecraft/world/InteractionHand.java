// Stand-in for Minecraft's InteractionHand: lets NorreRio run without the game.
package net.minecraft.world;

public enum InteractionHand {
	MAIN_HAND
}
