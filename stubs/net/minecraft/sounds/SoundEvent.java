// Stand-in for Minecraft's SoundEvent: lets NorreRio run without the game.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
