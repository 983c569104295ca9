// Stand-in for Minecraft's Component: lets NorreRio run without the game.
package net.minecraft.network.chat;

public interface Component {
	String getString();

	static MutableComponent literal(String text) {
		return new MutableComponent(text);
	}

	static MutableComponent empty() {
		return literal("");
	}

	default MutableComponent copy() {
		return literal(getString());
	}
}
