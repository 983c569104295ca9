// Stand-in for Minecraft's Screen: lets NorreRio run without the game.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	public final List<Button> renderables = new ArrayList<>();
	public int width;
	public int height;
	protected final Component title;
	protected Font font;

	protected Screen(Component title) {
		this.title = title;
	}

	public final void init(int width, int height) {
		this.width = width;
		this.height = height;
		this.font = Minecraft.getInstance().font;
		renderables.clear();
		init();
	}

	protected void init() {
	}

	protected <T extends Button> T addRenderableWidget(T widget) {
		renderables.add(widget);
		return widget;
	}

	protected void extractTransparentBackground(GuiGraphicsExtractor graphics) {
		graphics.fill(0, 0, width, height, 0xC0101010);
	}

	/**
	 * Only records each button's label, marking inactive ones, where Minecraft's screen draws its
	 * widgets.
	 */
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		for (Button button : renderables) {
			graphics.lines.add("[" + button.getMessage().getString() + "]" + (button.active ? "" : " (inactive)"));
		}
	}

	public boolean isPauseScreen() {
		return true;
	}
}
