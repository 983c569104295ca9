// Stand-in for Minecraft's LevelResource: lets NorreRio run without the game.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
	public static final LevelResource ROOT = new LevelResource(".");
}
