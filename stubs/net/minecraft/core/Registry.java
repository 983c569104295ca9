// Stand-in for Minecraft's Registry: lets NorreRio run without the game.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
	private final Map<Identifier, T> entries = new HashMap<>();

	public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		if (registry.entries.putIfAbsent(key.identifier(), value) != null) {
			throw new IllegalStateException("Registry already holds " + key.identifier());
		}
		return value;
	}

	/**
	 * Unknown ids give null, not the game's default air.
	 */
	public T getValue(Identifier identifier) {
		return entries.get(identifier);
	}
}
