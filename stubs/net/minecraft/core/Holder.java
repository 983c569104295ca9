// Stand-in for Minecraft's Holder: lets NorreRio run without the game.
package net.minecraft.core;

public interface Holder<T> {
	T value();
}
