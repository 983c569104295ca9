// Stand-in for Minecraft's MutableComponent: lets NorreRio run without the game.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
	private String text;

	MutableComponent(String text) {
		this.text = text;
	}

	public MutableComponent append(Component sibling) {
		text += sibling.getString();
		return this;
	}

	@Override
	public String getString() {
		return text;
	}
}
