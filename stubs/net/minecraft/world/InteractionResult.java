// Stand-in for Minecraft's InteractionResult: lets NorreRio run without the game.
package net.minecraft.world;

public enum InteractionResult {
	PASS, FAIL, SUCCESS
}
