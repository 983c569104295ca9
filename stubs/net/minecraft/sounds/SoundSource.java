// Stand-in for Minecraft's SoundSource: lets NorreRio run without the game.
package net.minecraft.sounds;

public enum SoundSource {
	PLAYERS
}
