// Stand-in for Minecraft's client: lets NorreRio run without the game; the one local client, bound to one player.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public final Font font = new Font();
	private final Window window = new Window();
	public ServerPlayer player;
	public Screen screen;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public Window getWindow() {
		return window;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen == null) {
			System.out.println("(screen closed)");
			return;
		}
		// Lays out at a fixed 427 by 240 and draws once; the game redraws each frame.
		screen.init(427, 240);
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		screen.extractRenderState(graphics, 0, 0, 0.0F);
		System.out.println("(screen) " + String.join(" | ", graphics.lines));
	}

	public static class Window {
		public int getGuiScale() {
			return 2;
		}
	}
}
