// Stand-in for Minecraft's Pose: lets NorreRio run without the game.
package net.minecraft.world.entity;

public enum Pose {
	STANDING, SWIMMING
}
