// Stand-in for Fabric API's Event: lets NorreRio run without the game.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

// The host calls the listeners in the order they were registered
public class Event<T> {
	private final List<T> listeners = new ArrayList<>();

	public void register(T listener) {
		listeners.add(listener);
	}

	public List<T> listeners() {
		return listeners;
	}
}
